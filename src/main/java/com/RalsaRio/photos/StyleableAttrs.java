/*
 * Holds constant integer arrays exposed as public static fields; the class has no methods, so it
 * is used only through these fields.
 */
package com.RalsaRio.photos;

public final class StyleableAttrs {
	/**
	 * Each array keeps its elements in a fixed order, so any code reading an element by index
	 * depends on that order; inserting or reordering entries shifts every later index.
	 */
	public static final int[] attrIdsA = { 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032 };
	public static final int[] attrIdsB = { 2130772016, 2130772017 };
	public static final int[] attrIdsC = { 2130772034 };
	public static final int[] attrIdsD = { 2130772036 };
	public static final int[] attrIdsE = { 2130772035 };
	/**
	 * attrIdsF lists 29 consecutive values in ascending order.
	 */
	public static final int[] attrIdsF = { 2130771968, 2130771969, 2130771970, 2130771971, 
													  2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 
													  2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 
													  2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 
													  2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 
													  2130771996 };
	public static final int[] attrIdsG = { 16842828 };
	/**
	 * attrIdsH's last value breaks the run of its first four, so entries within an array are not
	 * always consecutive.
	 */
	public static final int[] attrIdsH = { 2130772018, 2130772019, 2130772020, 2130772021, 2130772033 };
	public static final int[] attrIdsI = { 2130772005, 2130772006, 2130772007 };
	public static final int[] attrIdsJ = { 2130772008, 2130772009, 2130772010, 2130772011, 2130772012 };
	public static final int[] attrIdsK = { 2130772013, 2130772014, 2130772015 };
	public static final int[] attrIdsL = { 2130771997 };
	public static final int[] attrIdsM = { 16842808 };
	public static final int[] attrIdsN = { 2130771998, 2130771999 };
	public static final int[] attrIdsO = { 2130772000, 2130772001, 2130772002, 2130772003, 2130772004 };
	public static final int[] attrIdsP = { 2130772023, 2130772024 };
	public static final int[] attrIdsQ = { 2130772022 };
}

/*
 * Static string and list helpers, plus a table of separator characters that is filled once when
 * the class loads.
 */
package com.RalsaRio.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CollectionUtils {
	
	private static final Map cache = new ConcurrentHashMap(20);
	
	private static final char[] separatorChars = new char[]{'-', '.', ',', '(', ')', ' ', '/', '\\', '*', '#', '+'};
	private static HashMap separatorMap = new HashMap(separatorChars.length);
	
	/**
	 * The delimiter goes only between elements, so {"a","b","c"} with ", " gives "a, b, c" and an
	 * empty array gives "".
	 */
	public static String join(String[] array, String delim) {
		String result = "";
		for (int i = 0; i < array.length; i++) {
			if (i != 0) {
				result = result + delim;
			}
			result = result + array[i];
		}
		return result;
	}	
	
	/**
	 * Each element is cast to String, so a non-String element throws ClassCastException, while
	 * null elements carry over as null.
	 */
	public static String[] toStringArray(final List propertyList) {
		final List _propertyList = new ArrayList();
		for (final Object obj : propertyList) {
			Collections.addAll(_propertyList, new String[] { (String) obj });
		}
		return (String[]) _propertyList.toArray(new String[_propertyList.size()]);
	}
	
	static {
		// Maps each separator character to itself, boxed as Character.
		for (int i = 0; i < separatorChars.length; i++) {
			separatorMap.put(separatorChars[i], separatorChars[i]);
		}
	}
	
}

/*
 * Holds a number and a text for a SnapMsgList, which is fixed at construction.
 */
package com.RalsaRio.main;

final class PendingEntry {
	Integer number;
	String	text;
	final SnapMsgList	list;
	
	PendingEntry(SnapMsgList _l) {
		list=_l;
	}
}

/*
 * Holds a friend uid and a list position together with the owning SnapSendList screen.
 */
package com.RalsaRio.main;

final class SnapSendTag {
    String uid;
    Integer position;
	final SnapSendList snapList;
	
	private SnapSendTag(SnapSendList snapList) {
		this.snapList = snapList;
	}

	SnapSendTag(SnapSendList snapList, byte unused) {
		this(snapList);
	}
}

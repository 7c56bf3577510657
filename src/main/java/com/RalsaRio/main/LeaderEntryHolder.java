/*
 * Holds a leader-list row's position and user id next to its LeaderList.
 */
package com.RalsaRio.main;

final class LeaderEntryHolder {
	final LeaderList leaderList;
	Integer position;
	String userId;
	
	LeaderEntryHolder(LeaderList leaderList) {
		this.leaderList=leaderList;
	}
}

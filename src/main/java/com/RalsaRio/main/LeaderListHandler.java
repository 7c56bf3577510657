package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every message, unfiltered, to LeaderList.handleLeaderMessage.
 */
final class LeaderListHandler extends Handler {
	final LeaderList leaderList;
	
	LeaderListHandler(LeaderList leaderList) {
		this.leaderList=leaderList;
	}

	public final void handleMessage(Message msg) {
		LeaderList.handleLeaderMessage(leaderList, msg);
	}
}

/*
 * Delivers messages on the Looper of the thread that built it, so LeaderList.showLoadedLogo runs
 * there instead of on the sender's thread.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every message, unfiltered, to LeaderList.showLoadedLogo.
 */
final class LeaderListHandler extends Handler {
	final LeaderList leaderList;
	
	LeaderListHandler(LeaderList leaderList) {
		this.leaderList=leaderList;
	}

	public final void handleMessage(Message msg) {
		LeaderList.showLoadedLogo(leaderList, msg);
	}
}

/*
 * Starts the spinning wheel inside LeaderList's fetchingLayout. It is meant to be posted as a
 * Runnable so it runs after that layout exists.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class WheelAnimationRunnable implements Runnable {
	final LeaderList leaderList;
	
	WheelAnimationRunnable(LeaderList leaderList) {
		this.leaderList=leaderList;
	}
	
	public final void run() {
		ImageView v=(ImageView)leaderList.fetchingLayout.findViewById(R.id.wheelAnim);
		AppLog.verbose("imgview", v.toString());
		// wheelAnim's drawable must be an AnimationDrawable, or this cast throws. A missing
		// wheelAnim view gives null and fails on the line above.
		AnimationDrawable frame=(AnimationDrawable)v.getDrawable();
		AppLog.verbose("frame", frame.toString());
		frame.start();
	}
}

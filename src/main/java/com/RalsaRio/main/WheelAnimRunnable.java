/*
 * Runnable that starts the spinning wheel animation inside SnapSendList's fetchingLayout, logging
 * the view and drawable first. The wheelAnim ImageView's drawable must be an AnimationDrawable, or
 * the cast throws.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class WheelAnimRunnable implements Runnable {
    final SnapSendList snapList;

	WheelAnimRunnable(SnapSendList snapList) {
		this.snapList = snapList;
	}
	
	@Override
	public final void run() {
		final ImageView imgView = (ImageView)snapList.fetchingLayout.findViewById(R.id.wheelAnim);
		AppLog.verbose("imgview", imgView.toString());
		final AnimationDrawable frame = (AnimationDrawable)imgView.getDrawable();
		AppLog.verbose("frame", frame.toString());
		frame.start();
	}
}

/*
 * Starts the reload button's drawable as a frame animation. If the drawable is not an
 * AnimationDrawable, or the call fails in any other way, nothing happens.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

final class StartAnimationRunnable implements Runnable {
	final SnapMsgList list;
	StartAnimationRunnable(SnapMsgList _l) {
		list = _l;
	}
	
	public final void run() {
		try {
			((AnimationDrawable)list.reloadButton.getDrawable()).start();
		} catch (ClassCastException e) {
		} catch(final Exception e) {
		}
	}
}

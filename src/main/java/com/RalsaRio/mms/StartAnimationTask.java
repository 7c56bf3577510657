/*
 * Starts the owner's photoGif animation only when its scale type is CENTER_INSIDE; the drawable
 * must then be an AnimationDrawable or the cast throws.
 */
package com.RalsaRio.mms;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

final class StartAnimationTask implements Runnable {

	final sendPMM owner;

	StartAnimationTask(sendPMM sendpmm) {
		owner = sendpmm;
	}

	@Override
	public final void run() {
		if (owner.photoGif.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
			((AnimationDrawable) owner.photoGif.getDrawable()).start();
		}
	}
}

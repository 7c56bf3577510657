/*
 * Runnable that starts the frame animation on the profile's moreBlogIcon; if that image holds no
 * AnimationDrawable, or starting it fails, it does nothing.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStartTask implements Runnable {
	final FFMUserProfile profile;

	@Override
	public final void run() {
		try {
			AnimationDrawable animation = (AnimationDrawable)profile.moreBlogIcon
					.getDrawable();
			animation.start();
		} catch (ClassCastException e) {
		} catch (Exception e) {
		}
	}

	AnimationStartTask(FFMUserProfile p) {
		profile = p;
	}
}

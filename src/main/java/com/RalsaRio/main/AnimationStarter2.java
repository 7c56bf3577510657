/*
 * Runnable that starts the frame animation on the player's fetchWheel image; that drawable must be
 * an AnimationDrawable, or the cast throws.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter2 implements Runnable {
	final FFMSnapMsgPlayer player;

	@Override
	public final void run() {
		AnimationDrawable animation = (AnimationDrawable)this.player.fetchWheel
				.getDrawable();
		animation.start();
	}

	AnimationStarter2(FFMSnapMsgPlayer p) {
		player = p;
	}
}

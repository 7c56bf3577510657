/*
 * Runnable that starts a frame animation when it runs, so a caller such as the poke list adapter
 * can post it to a Handler and start the animation later.
 */
package com.RalsaRio.quickaction;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStartRunnable implements Runnable {
	final PokeListAdapter owner;
	private final AnimationDrawable drawable;

	AnimationStartRunnable(PokeListAdapter channelListAdapter, AnimationDrawable frameAnimation) {
		owner = channelListAdapter;
		drawable = frameAnimation;
	}

	@Override
	public final void run() {
		// Start the animation.
		drawable.start();
	}
}

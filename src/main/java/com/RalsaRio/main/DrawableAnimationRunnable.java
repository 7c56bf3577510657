package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

/**
 * The {@link Runnable} class for running the animation of drawable.
 *
 */
final class DrawableAnimationRunnable implements Runnable
{
	final FFMPhotoPlayer owner;

	DrawableAnimationRunnable(FFMPhotoPlayer player)
	{
		owner = player;
	}
	
	/**
	 * Throws unless fetchWheel currently holds an AnimationDrawable.
	 */
	@Override
	public final void run()
	{
		((AnimationDrawable)owner.fetchWheel.getDrawable()).start();
	}

}

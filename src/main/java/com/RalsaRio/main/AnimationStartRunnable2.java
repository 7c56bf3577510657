package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

/**
 * The {@link Runnable} class to start the animation.
 *
 */
final class AnimationStartRunnable2 implements Runnable
{
	final FFMPhotoPlayer owner;

	AnimationStartRunnable2(FFMPhotoPlayer player)
	{
		owner = player;
	}
	
	/**
	 * fetchWheel's drawable must be an AnimationDrawable, or this cast throws.
	 */
	@Override
	public final void run()
	{
		((AnimationDrawable)owner.fetchWheel.getDrawable()).start();
	}

}

package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

/**
 * Starts the album's fetch-wheel animation when run; any failure, such as a drawable that isn't an
 * AnimationDrawable, is ignored.
 */
final class AnimationStarter3 implements Runnable{
	final AlbumSelectionListener listener;

	AnimationStarter3(AlbumSelectionListener listener){
		this.listener=listener;
	}
	@Override
	public final void run(){
		try{
			AnimationDrawable animation=(AnimationDrawable)this.listener.album.fetchWheel.getDrawable();
			animation.start();
		}
		catch(ClassCastException e){}
		catch(Exception e){}
	}
}

package com.RalsaRio.library;

import android.view.MotionEvent;

/**
 * A tap or fling handed to the player through the view's message: the gesture's events and its
 * velocity (zero and no second event for a tap).
 */
public final class TouchEvent {
	public final MotionEvent firstEvent;
	public final MotionEvent secondEvent;
	public final float velocityX;
	public final float velocityY;

	public TouchEvent(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {
		this.firstEvent = firstEvent;
		this.secondEvent = secondEvent;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}
}

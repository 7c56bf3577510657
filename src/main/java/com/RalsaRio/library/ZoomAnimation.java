/*
 * Animates zoom in a straight line. Each run sets the scale to startValue plus velocity times
 * elapsed milliseconds, zooms about the fixed target point, and reposts itself on the view's
 * handler until durationMs has passed.
 */
package com.RalsaRio.library;

final class ZoomAnimation implements Runnable {
    final ImageViewTouchBase touchBase;

	private final float durationMs;
	private final long startTime;
	private final float startValue;
	private final float velocity;
	private final  float targetX;
	private final float targetY;
	ZoomAnimation(ImageViewTouchBase touchBase,float durationMs,long startTime,float startValue,float velocity,float targetX,float targetY) {
        this.touchBase  = touchBase;
        this.durationMs =  durationMs;
        this.startTime  = startTime;
        this.startValue = startValue;
        this.velocity = velocity;
        this.targetX = targetX;
        this.targetY = targetY;
    }

	public final void run(){
        long currentTime = System.currentTimeMillis();
        // Clamping makes the last frame land on startValue plus velocity times durationMs; for
        // example, a start of 1, a velocity of 0.005 and 200 ms end at 2.
        float currentMs = Math.min(durationMs, currentTime - this.startTime);
        float targetScale
        	= this.startValue +
        			(this.velocity * currentMs);
        touchBase.zoomTo(targetScale,this.targetX,this.targetY);
        if (currentMs < durationMs) {
            touchBase.handler.post(this);
        }
    }
}

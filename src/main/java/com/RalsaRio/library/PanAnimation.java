/*
 * Animates a pan by targetX and targetY over 300 ms. Each run eases the offset forward, pans by
 * the change since the last frame and reposts itself on the view's handler. When time is up, it
 * scrolls by the center rect's left and top if either is nonzero.
 */
package com.RalsaRio.library;

import android.graphics.RectF;

final class PanAnimation implements Runnable {
    final ImageViewTouchBase touchBase;
	private final float durationMs;
	private final long startTime;
	private final float targetX;
	private final float targetY;
	float lastX;
	float lastY;
	PanAnimation(ImageViewTouchBase touchBase,long startTime,float targetX,float targetY) {
        this.touchBase  = touchBase;
        this.durationMs =  300F;
        this.startTime  = startTime;
        this.targetX = targetX;
        this.targetY = targetY;
        this.lastX = 0F;
        this.lastY = 0F;

    }
	public final void run(){
        long currentTime = System.currentTimeMillis();
        // The elapsed time is clamped to 300, so a late frame counts as the final one and stops
        // the reposting.
        float currentMs = Math.min(durationMs, currentTime - this.startTime);
        float newX
        	= Interpolator.easeOut(currentMs, this.targetX, durationMs);
        float newY
        	= Interpolator.easeOut(currentMs, this.targetY, durationMs);
        // Panning by deltas keeps the sum of all pans equal to the latest eased offset.
        touchBase.panBy(newX - lastX, newY - lastY);
        lastX = newX;
        lastY = newY;
        if (currentMs < durationMs) {
            touchBase.handler.post(this);
        } else {
            RectF centerRect = touchBase.getCenter();
            if(centerRect.left != 0 || centerRect.top != 0){
                touchBase.scrollBy(centerRect.left,centerRect.top);
            }
        }
    }
}

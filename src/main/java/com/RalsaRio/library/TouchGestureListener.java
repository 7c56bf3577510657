/*
 * Turns gesture callbacks into actions on one ImageViewTouch. At scale 1 or below, with a pending
 * message set, taps and flings are not handled here. They are packed into a TouchEvent and sent
 * through that message, with arg1 set to 1 for a tap or 2 for a fling, and the field is then
 * cleared so the message is sent only once. Otherwise, a double tap steps the zoom, a fling or
 * scroll moves the image, and a single tap posts a zoom.
 */
package com.RalsaRio.library;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.RalsaRio.util.AppLog;

final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ImageViewTouch touchView;

    TouchGestureListener(ImageViewTouch this0) {
        super();
        this.touchView = this0;
    }

    public final boolean onDoubleTap(MotionEvent e){
    	AppLog.debug("FFM","double tap");
        float scale = touchView.getScale();
        float targetScale = touchView.nextZoom(scale,touchView.getMaxZoom());
        // Clamps to the range from 0.9 to max zoom; for example, with max 4, a next zoom of 5
        // gives 4 and 0.5 gives 0.9.
        targetScale = Math.min(touchView.getMaxZoom(), Math.max(targetScale, 0.9f));
        // The result is stored so that a later pinch multiplies from this scale.
        touchView.currentScale = targetScale;
        touchView.zoomToAnimated(touchView.currentScale, e.getX(), e.getY(), 200f);
        touchView.zoomHost = null;

        // Scroll and redraw are requested after the zoom starts so the view can settle at the new
        // scale.
        touchView.postScroll();
        touchView.invalidate();

        return super.onDoubleTap(e);
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
    	AppLog.debug("FFM","onFling");
    	if(touchView.getScale() <= 1.0f && touchView.pendingMessage != null){
    		// not zoomed in: hand the fling to the waiting message instead
    		TouchEvent te = new TouchEvent(e1, e2,velocityX,velocityY);
    		touchView.pendingMessage.arg1 = 2;
    		touchView.pendingMessage.obj = te;
    		touchView.pendingMessage.sendToTarget();
    		touchView.pendingMessage = null;
    	}else{
	    	AppLog.debug("FFM","imageview onFling");
	        // A fling with a missing event, more than one pointer, or a pinch in progress is left
	        // unhandled.
	        if (e1 == null || e2 == null) return false;
	        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
	            return false;
	        }
	
	        if (touchView.scaleDetector.isInProgress()) {
	            return false;
	        }
	
	        final float diffX = e2.getX() - e1.getX();
	        final float diffY = e2.getY() - e1.getY();
	
	        // Only fast flings, above 800 pixels per second on either axis, pan the image, by half
	        // the finger's travel; for example, a 400 px drag scrolls 200.
	        if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
	            touchView.animateScrollBy(diffX / 2, diffY / 2);
	            touchView.invalidate();
	        }
	        return super.onFling(e1, e2, velocityX, velocityY);
    	}
    	return true;
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
    	AppLog.debug("FFM","onscroll");
    	if(e1 == null || e2 == null) return false;
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        }
        if (touchView.scaleDetector.isInProgress()) {
            return false;
        }
        // At exactly scale 1, dragging does not move the image.
        if (touchView.getScale() == 1.0f) {
            return false;
        }

        // Scroll distances are the previous position minus the current one, so they are negated to
        // move the image with the finger.
        touchView.scrollBy(-distanceX, -distanceY);
        touchView.invalidate();

        return super.onScroll(e1, e2, distanceX, distanceY);
    }


    public final boolean onSingleTapUp(MotionEvent e) {
    	AppLog.debug("FFM","single tap");
    	if(touchView.getScale() <= 1.0f && touchView.pendingMessage != null){
    		TouchEvent te = new TouchEvent(e, null,0f,0f);
    		touchView.pendingMessage.arg1 = 1;
    		touchView.pendingMessage.obj = te;
    		touchView.pendingMessage.sendToTarget();
    		touchView.pendingMessage = null;        
    	}else{
			// A tap when zoomed in, or with no pending message, triggers the view's zoom.
			touchView.postZoom();
			return super.onSingleTapUp(e);
		}
		return true;
    }
}

/*
 * Adds touch handling to ImageViewTouchBase. Pinch gestures go to a ScaleGestureDetector and,
 * while no pinch is under way, other gestures go to a GestureDetector; both listeners get this
 * view. nextZoom gives a stepped zoom cycle based on a third of the maximum zoom. A caller may
 * hand over a Message with setMessage, which finishZoom or sendFailure sends once with a result
 * code in arg1, and postScroll and postZoom run a runnable for this view after a delay through the
 * parent view.
 */
package com.RalsaRio.library;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewTouchBase {

    View scrollHost;
    View zoomHost;
    protected float minScale;
    protected float currentScale;
    protected int zoomDirection;
    protected TouchScaleListener scaleListener;
    protected ScaleGestureDetector scaleDetector;
    protected TouchGestureListener gestureListener;
    protected GestureDetector gestureDetector;
    protected int touchSlop;
    Message pendingMessage;

    public ImageViewTouch(Context context) {
        super(context);
        this.scrollHost=null;
        this.zoomHost=null;
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrollHost=null;
        this.zoomHost=null;
    }

    /**
     * With zoomDirection 1 the scale steps up by minScale while two more steps still fit,
     * otherwise it jumps to maxScale and the direction turns to -1; the next call resets to 1.0
     * and direction 1. With minScale 1 and maxScale 3: 1 gives 2, 2 gives 3, then the next call
     * gives 1.
     */
    protected final float nextZoom(float scale, float maxScale) {
        if (this.zoomDirection == 1) {
            if ((this.minScale * 2.0F + scale <= maxScale)) {
                return scale + this.minScale;
            }
            this.zoomDirection = -1;
        } else {
            this.zoomDirection = 1;
            return 1.0F;
        }
        return maxScale;
    }

    @Override
    protected final void init() {
        super.init();
        this.touchSlop = ViewConfiguration.getTouchSlop();
        this.gestureListener = new TouchGestureListener(this);
        this.scaleListener = new TouchScaleListener(this);
        this.scaleDetector = new ScaleGestureDetector(getContext(), this.scaleListener);
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener, null, true);
        this.currentScale = 1.0F;
        this.zoomDirection = 1;
        this.pendingMessage = null;
    }

    @Override
    protected final void onScaleChanged(float scale) {
        super.onScaleChanged(scale);
        // During a pinch currentScale keeps its value from before the gesture.
        if (!this.scaleDetector.isInProgress()) {
            this.currentScale = scale;
        }
    }

    public final void setMessage(Message msg) {
        this.pendingMessage=msg;
    }

    @Override
    public final void onImageSet(BitmapRotator bitmapRotator, boolean resetSupp) {
        super.onImageSet(bitmapRotator, resetSupp);
        // Sets the step used by nextZoom; a max zoom of 3 gives steps of 1.
        this.minScale = getMaxZoom()/3.0f;
    }

    public final void postScroll() {
        // Posts only while scrollHost is null; once it holds the parent, further calls do nothing.
        // A view without a parent posts nothing and leaves the field null, so a later call can try
        // again.
        if (this.scrollHost == null) {
            this.scrollHost = (View) getParent();
            if (this.scrollHost != null) {
                this.scrollHost.postDelayed(new ScrollRunnable(this), 500L);
            }
        }
    }

    public final void postZoom() {
        // Same latch as postScroll, with a 200 ms delay.
        if (this.zoomHost == null) {
            this.zoomHost = (View) getParent();
            if (this.zoomHost != null) {
                this.zoomHost.postDelayed(new ZoomRunnable(this), 200L);
            }
        }
    }

    public final void finishZoom() {
        if (this.pendingMessage != null) {
            // A scale of 1 or less reports failure with arg1 4; a larger scale reports success
            // with arg1 3.
            if(this.getScale()<=1f) {
                this.sendFailure();
            } else {
                this.pendingMessage.arg1=3;
                this.pendingMessage.obj=null;
                this.pendingMessage.sendToTarget();
                this.pendingMessage=null;
            }
        }
    }

    public final void sendFailure() {
        if(this.pendingMessage != null) {
            this.pendingMessage.arg1=4;
            this.pendingMessage.obj=null;
            this.pendingMessage.sendToTarget();
            // Clearing the field means each Message is sent at most once.
            this.pendingMessage=null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.scaleDetector.onTouchEvent(event);
        if (!this.scaleDetector.isInProgress()) {
            this.gestureDetector.onTouchEvent(event);
        }
        int action = event.getAction();
        // Masking with 0xFF removes the pointer index bits; code 1 is ACTION_UP, when a scale
        // below 1 is passed to zoomToNormal.
        switch (action & 0xFF) {
        case 1: // ACTION_UP
            if(this.getScale()<1f) {
                this.zoomToNormal(50.0F);
            }
            break;

        }
        // Returning true keeps this view receiving the rest of each gesture.
        return true;
    }

}

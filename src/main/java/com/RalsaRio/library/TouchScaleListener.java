/*
 * Applies pinch zoom. Each scale step multiplies the stored currentScale by the detector's factor,
 * clamps the result from 0.9 to max zoom, zooms about the focus point and queues a ScaleResetTask
 * on the parent view 200 ms later.
 */
package com.RalsaRio.library;

import android.view.ScaleGestureDetector;
import android.view.View;

final class TouchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ImageViewTouch touchView;

    TouchScaleListener(ImageViewTouch this0) {
        super();
        this.touchView = this0;
    }

    public final boolean onScale(ScaleGestureDetector detector) {
        float span  = detector.getCurrentSpan();
        float spanX = detector.getPreviousSpan();
        // For example, a currentScale of 2 and a factor of 1.1 give 2.2.
        float targetScale = touchView.currentScale * detector.getScaleFactor();
        targetScale = Math.min(touchView.getMaxZoom(), Math.max(targetScale, 0.9f));
        touchView.zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
        touchView.currentScale = Math.min(touchView.getMaxZoom(), Math.max(targetScale, 0.9f));
        touchView.zoomDirection = 1;
        touchView.invalidate();

        View v = (View) touchView.getParent();
        if (v != null) {
            // One is posted on every step, so a single pinch can queue several resets.
            v.postDelayed(new ScaleResetTask(this), 200);
        }

        touchView.postScroll();
        return true;
    }

}

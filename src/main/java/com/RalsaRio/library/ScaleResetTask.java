/*
 * When run, clears the zoomHost of the listener's view; TouchScaleListener posts it 200 ms after
 * each scale step.
 */
package com.RalsaRio.library;

final class ScaleResetTask implements Runnable {
    final TouchScaleListener owner;

    ScaleResetTask(TouchScaleListener listener) {
        super();
        this.owner = listener;
    }
    public final void run() {
        if (owner.touchView.zoomHost != null) {
            owner.touchView.zoomHost = null;
        }
    }
}

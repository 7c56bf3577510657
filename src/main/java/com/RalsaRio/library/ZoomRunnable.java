package com.RalsaRio.library;

/**
 * Runs 200 ms after a single tap. A double tap or pinch in between clears zoomHost and so cancels
 * it; otherwise it frees postZoom and reports the zoom state.
 */
final class ZoomRunnable implements Runnable {
	final ImageViewTouch touchView;

	ZoomRunnable(ImageViewTouch view) {
		touchView = view;
	}

	public final void run() {
		if (touchView.zoomHost != null) {
			touchView.zoomHost = null;
			touchView.finishZoom();
		}
	}
}

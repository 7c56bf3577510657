package com.RalsaRio.library;

/**
 * Runs once a zoom gesture has settled: frees postScroll and reports the zoom state.
 */
final class ScrollRunnable implements Runnable {
	final ImageViewTouch touchView;

	ScrollRunnable(ImageViewTouch view) {
		touchView = view;
	}

	public final void run() {
		touchView.scrollHost = null;
		touchView.finishZoom();
	}
}

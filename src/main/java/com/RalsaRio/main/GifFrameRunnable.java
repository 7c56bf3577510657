/*
 * Runnable that shows the view's current frame bitmap, doing nothing while there is none.
 */
package com.RalsaRio.main;

final class GifFrameRunnable implements Runnable {

	final GIFView view;

	GifFrameRunnable(GIFView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view.frame!=null)
			view.setImageBitmap(view.frame);
	}
}

/*
 * Loop that cycles through the decoder's frames, storing each composed frame on the view and
 * posting an invalidate message, until stopRunning sets the flag and interrupts; a decode
 * exception ends it.
 */
package com.RalsaRio.main;

import android.os.Message;
import android.os.SystemClock;

final class GifDecodeThread extends Thread {

	final GIFView view;

	private volatile boolean stopped = false;

	GifDecodeThread(GIFView view) {
		this.view = view;
	}

	public final void stopRunning() {
		stopped = true;
		interrupt();
		view.pixels = null;
	}

	@Override
	public final void run() {
		int n = view.decoder.getFrameCount();
		int i = 0;

		while (!stopped) {
			if (i == n) {
				i = 0;
			}

			view.frameIndex = i;
			
			long before = SystemClock.uptimeMillis();
			
			try {
				view.pixels = view.decoder.getFrame(view.frameIndex);
			} catch (Exception e) {
				view.pixels = null;
				return;
			}
			
			if (view.pixels!=null)
				Message.obtain(view.invalidateHandler).sendToTarget();

			// Sleeps for the frame delay minus decode time, at least 10 ms; e.g. a 100 ms delay
			// after 30 ms of decoding sleeps 70.
			long delay = Math.max(before + view.decoder.getDelay(i) - SystemClock.uptimeMillis(), 10L);
			try {
				sleep(delay);
			} catch (Throwable ex) {
			}
			i++;
		}
	}
}

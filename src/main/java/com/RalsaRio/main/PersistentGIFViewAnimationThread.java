/*
 * Background loop that plays a decoded GIF. For each frame it decodes into the view's shared
 * pixels field, posts an empty message to frameHandler so the UI thread redraws, sleeps for the
 * rest of the frame's delay, and wraps to frame 0 after the last frame. stopThread sets the
 * volatile flag, interrupts any sleep and clears pixels. A decode failure ends the loop for good.
 */
package com.RalsaRio.main;

import android.os.Message;
import android.os.SystemClock;

final class PersistentGIFViewAnimationThread extends Thread {
    private volatile boolean stopped = false;
    final PersistentGIFView view;

    PersistentGIFViewAnimationThread(PersistentGIFView paramPersistentGIFView) { super(); this.view = paramPersistentGIFView; }

    public final void stopThread() {
        this.stopped = true;
        interrupt();
        this.view.pixels = null;
    }

    @Override
    public final void run() {
        int j = this.view.gifDecoder.getFrameCount();
        int i = 0;
        while (!this.stopped) {
            if (i == j)
                i = 0;
            this.view.currentFrame = i;
            long l1 = SystemClock.uptimeMillis();
            try {
                this.view.pixels = this.view.gifDecoder.getFrame(this.view.currentFrame);
            } catch (Exception localException) {
                this.view.pixels = null;
                return;
            }
            if (this.view.pixels != null)
                Message.obtain(this.view.frameHandler).sendToTarget();
            // The time already spent decoding is subtracted from the frame's delay, with a floor
            // of 10 ms. For example, a 100 ms delay and a 30 ms decode give a 70 ms sleep, while a
            // 120 ms decode gives 10 ms.
            long l3 = Math.max(l1 + this.view.gifDecoder.getDelay(i) - SystemClock.uptimeMillis(), 10L);
            try {
                sleep(l3);
            } catch (Throwable localThrowable) {
            }
            i++;
        }
    }
}

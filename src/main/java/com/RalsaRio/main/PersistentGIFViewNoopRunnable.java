/*
 * Runnable whose run does nothing; it only holds a reference to its PersistentGIFView.
 */
package com.RalsaRio.main;

final class PersistentGIFViewNoopRunnable implements Runnable {
    final PersistentGIFView view;

    PersistentGIFViewNoopRunnable(PersistentGIFView paramPersistentGIFView) { super(); this.view = paramPersistentGIFView; }
    @Override
    public final void run() { }
}

/*
 * Handler that redraws the GIF view on the thread it was created on for every message it receives,
 * ignoring the message's contents.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class PersistentGIFViewInvalidateHandler extends Handler {
    final PersistentGIFView view;

    PersistentGIFViewInvalidateHandler(PersistentGIFView paramPersistentGIFView) { super(); this.view = paramPersistentGIFView; }
    @Override
    public final void handleMessage(Message paramMessage) { this.view.invalidate(); }
}

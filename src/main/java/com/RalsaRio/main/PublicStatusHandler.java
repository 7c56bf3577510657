/*
 * Handler that starts a PublicStatus fetch for every message it receives, passing only the
 * message's arg1 to startFetch.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class PublicStatusHandler extends Handler {
    final PublicStatus status;

    PublicStatusHandler(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }
    @Override
    public final void handleMessage(Message paramMessage) { int i = paramMessage.arg1; PublicStatus.startFetch(this.status, i); }
}

/*
 * Handler that passes each message whose arg1 is 1 to updateAvatar and ignores all other messages.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class PublicStatusMessageHandler extends Handler {
    final PublicStatus status;

    PublicStatusMessageHandler(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }

    @Override
    public final void handleMessage(Message paramMessage) {
        if (paramMessage.arg1 == 1) {
            this.status.updateAvatar(paramMessage);
            return;
        }
    }
}

package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

/**
 * Hides the tab bar for a message with arg1 == 1; other arg1 values are ignored.
 */
final class LoadMoreHandler extends Handler {

    final PublicStatus owner;
    LoadMoreHandler(PublicStatus outer) {
        super();
        owner = outer;
    }


    @Override
    public final void handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            owner.hideComposeBar();
        }
    }
}

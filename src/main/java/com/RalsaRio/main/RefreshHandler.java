/*
 * Handler that has the status screen roll its list for a message with arg1 1 and drops any other
 * value.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

// arg1=1 refreshes the status list.
final class RefreshHandler extends Handler {
    final PublicStatus owner;
    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so rollList
     * runs on that thread.
     */
    RefreshHandler(PublicStatus outer) {
        super();
        owner = outer;
    }


    @Override
    public final void handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            owner.rollList();
        }
    }
}

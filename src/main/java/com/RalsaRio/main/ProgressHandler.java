package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

// Forwards each message's arg1 to the status screen.
final class ProgressHandler extends Handler {
    final PublicStatus owner;
    ProgressHandler(PublicStatus outer) {
        super();
        owner = outer;
    }


    @Override
    public final void handleMessage(Message msg) {
        // No filtering: every message reaches updateProgress, whatever arg1 holds.
        owner.setNewStatusVisibility(msg.arg1);
    }
}

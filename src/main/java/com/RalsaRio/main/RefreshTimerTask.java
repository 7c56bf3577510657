package com.RalsaRio.main;

import android.os.Message;

import java.util.TimerTask;

// Sends arg1=1 to the timer handler, cancels the timer and notifies the
// status screen.
final class RefreshTimerTask extends TimerTask {
    final PublicStatus owner;
    RefreshTimerTask(PublicStatus outer) {
        super();
        owner = outer;
    }


    @Override
    public final void run() {
        owner.timerMsg = Message.obtain(owner.timerHandler);
        owner.timerMsg.arg1 = 1;
        owner.timerMsg.sendToTarget();
        // Cancelled after sending, so this runs once; a cancelled Timer cannot schedule further
        // tasks.
        owner.scrollTimer.cancel();
        PublicStatus.clearScrollTimer(owner);
    }
}

/*
 * Runs on a timer thread and drives a loading-indicator state machine kept in PublicStatus fields.
 * It never touches views; it posts messages to the screen's handlers instead. While a refresh is
 * needed, successive ticks send arg1 1 and 2 in turn to the status handler, and five seconds after
 * the need clears, arg1 0 ends the cycle.
 */
package com.RalsaRio.main;

import android.os.Message;

import java.util.TimerTask;

// Periodic tick that drives the loading indicator, triggers a list refresh
// when one is needed and every tenth tick polls for new statuses.
final class AutoRefreshTask extends TimerTask {
    final PublicStatus owner;
    AutoRefreshTask(PublicStatus outer) {
        super();
        owner = outer;
    }
    @Override
    public final void run() {
        try {
        // Starts the indicator cycle once per refresh, and lastLoadTime is the reference point for
        // the five-second hide below.
        if (!owner.loadingShown && !owner.loadingPending && owner.needsRefresh) {
            owner.lastLoadTime = System.currentTimeMillis();
            owner.loadingPending = true;
            owner.loadingShown = false;
        }
        // hide the indicator 5 seconds after the refresh is done
        if ((owner.loadingShown || owner.loadingPending) && !owner.needsRefresh
                && System.currentTimeMillis() - owner.lastLoadTime > 5000L) {
            owner.loadingPending = false;
            owner.loadingShown = false;
            owner.statusMsg = Message.obtain(owner.statusHandler);
            owner.statusMsg.arg1 = 0;
            owner.statusMsg.sendToTarget();
            owner.statusMsg = null;
        }
        // Shown and pending swap on each tick, so the messages run 1, 2, 1, 2 for as long as the
        // cycle is active.
        if (owner.loadingShown) {
            owner.loadingPending = true;
            owner.loadingShown = false;
            owner.statusMsg = Message.obtain(owner.statusHandler);
            owner.statusMsg.arg1 = 2;
            owner.statusMsg.sendToTarget();
            owner.statusMsg = null;
        } else if (owner.loadingPending) {
            owner.loadingShown = true;
            owner.loadingPending = false;
            owner.statusMsg = Message.obtain(owner.statusHandler);
            owner.statusMsg.arg1 = 1;
            owner.statusMsg.sendToTarget();
            owner.statusMsg = null;
        }
        if (owner.needsRefresh) {
            if (owner.listMsg == null) {
                // section records whether the list is scrolled past its first row before the
                // refresh is posted.
                if (owner.listView.getFirstVisiblePosition() > 0)
                    owner.section = true;
                else owner.section = false;
                owner.listMsg = Message.obtain(owner.listHandler);
                owner.listMsg.arg1 = 1;
                owner.listMsg.sendToTarget();
                owner.listMsg = null;
            }
        }
        // lastPosition counts down by one per tick: 0 resets to 10 and the final decrement leaves
        // 9, so a poll falls due every ten ticks, and a running statusTask skips that poll.
        if (owner.lastPosition % 10 == 0) {
            owner.lastPosition = 10;
            if (owner.statusTask == null) {
                owner.pollMsg = Message.obtain(owner.pollHandler);
                // batchCounter steps 5, 4, 3, 2, 1 across polls, so arg1 is 1 on the first poll
                // and on every fifth one after it.
                if (owner.batchCounter % 5 == 0) {
                    owner.batchCounter = 5;
                    owner.pollMsg.arg1 = 1;
                } else owner.pollMsg.arg1 = 0;
                owner.pollMsg.sendToTarget();
                owner.pollMsg = null;
                if (owner.batchCounter > 0) owner.batchCounter = owner.batchCounter - 1;
            }
        }
        if (owner.lastPosition > 0) owner.lastPosition = owner.lastPosition - 1;
    } catch (Exception ex) { }
    }
}

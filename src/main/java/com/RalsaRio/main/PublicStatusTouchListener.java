/*
 * Keeps PublicStatus.busy set while a touch is under way. Action 1 (ACTION_UP) clears it and every
 * other action sets it. Returning false leaves the touch free for other listeners.
 */
package com.RalsaRio.main;

import android.view.MotionEvent;
import android.view.View;

final class PublicStatusTouchListener implements View.OnTouchListener {
    final PublicStatus status;

    PublicStatusTouchListener(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }

    @Override
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if (paramMotionEvent != null) {
            if (paramMotionEvent.getAction() == 1)
                this.status.busy = false;
            else
                this.status.busy = true;
        }
        return false;
    }
}

/*
 * Dialog button that cancels the dialog and then finishes FacebookShareActivity, so choosing it
 * ends the whole share screen.
 */
package com.RalsaRio.main;

import android.content.DialogInterface;

final class ShareCloseListener
        implements android.content.DialogInterface.OnClickListener {
    final FacebookShareActivity activity;

    ShareCloseListener(FacebookShareActivity facebookshareactivity) {
        activity = facebookshareactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
        activity.finish();
    }
}

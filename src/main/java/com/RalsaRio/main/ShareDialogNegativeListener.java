/*
 * Negative dialog button handler that cancels the dialog and then finishes the
 * TwitterShareActivity, so declining closes both the prompt and the share screen.
 */
package com.RalsaRio.main;

import android.content.DialogInterface;

final class ShareDialogNegativeListener implements DialogInterface.OnClickListener {
    final TwitterShareActivity activity;

    ShareDialogNegativeListener(TwitterShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        activity.finish();
    }
}

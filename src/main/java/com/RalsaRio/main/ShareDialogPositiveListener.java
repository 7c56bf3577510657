package com.RalsaRio.main;

import android.content.DialogInterface;

final class ShareDialogPositiveListener implements DialogInterface.OnClickListener {
    final TwitterShareActivity activity;

    ShareDialogPositiveListener(TwitterShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Starts the Twitter login before closing both the dialog and the activity.
        TwitterShareActivity.startTwitterLogin(activity);
        dialog.cancel();
        activity.finish();
    }
}

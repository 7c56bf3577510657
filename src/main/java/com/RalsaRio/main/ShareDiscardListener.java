package com.RalsaRio.main;

import android.content.DialogInterface;

final class ShareDiscardListener
        implements android.content.DialogInterface.OnClickListener {
    final FacebookShareActivity activity;

    ShareDiscardListener(FacebookShareActivity facebookshareactivity) {
        activity = facebookshareactivity;
    }

    /**
     * Starts the Facebook login first, then closes the dialog and the activity.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        FacebookShareActivity.startFacebookLogin(activity);
        dialoginterface.cancel();
        activity.finish();
    }
}

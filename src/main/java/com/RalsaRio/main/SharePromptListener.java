/*
 * Dialog button that calls retryLogin on FacebookLoginShare and then cancels the dialog, so the
 * retry is started before the dialog goes away.
 */
package com.RalsaRio.main;

import android.content.DialogInterface;

final class SharePromptListener implements android.content.DialogInterface.OnClickListener {
    final FacebookLoginShare activity;

    SharePromptListener(FacebookLoginShare facebooklogin) {
    	activity = facebooklogin;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    	activity.retryLogin();
        dialoginterface.cancel();
    }
}

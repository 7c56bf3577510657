/*
 * Dialog button that calls retryLogin on FacebookLoginActivity and then cancels the dialog, so the
 * retry is started before the dialog goes away.
 */
package com.RalsaRio.main;

import android.content.DialogInterface;

final class LoginPromptListener implements android.content.DialogInterface.OnClickListener {
    final FacebookLoginActivity activity;

    LoginPromptListener(FacebookLoginActivity facebooklogin) {
    	activity = facebooklogin;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    	activity.retryLogin();
        dialoginterface.cancel();
    }
}

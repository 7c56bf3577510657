package com.RalsaRio.main;

import android.content.DialogInterface;

/**
 * Dialog button that restarts the RalsaRio login, then closes the dialog.
 */
final class LoginRetryListener implements android.content.DialogInterface.OnClickListener {
    final FacebookLoginActivity activity;

    LoginRetryListener(FacebookLoginActivity facebooklogin) {
    	activity = facebooklogin;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    	new FacebookProfileThread(activity, true).start();
        dialoginterface.cancel();
    }
}

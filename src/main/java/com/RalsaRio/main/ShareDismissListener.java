/*
 * Dialog button that only cancels its dialog, leaving FacebookLoginShare open; SharePromptListener
 * is the variant that retries login.
 */
package com.RalsaRio.main;

import android.content.DialogInterface;

final class ShareDismissListener implements android.content.DialogInterface.OnClickListener {
    final FacebookLoginShare activity;

    ShareDismissListener(FacebookLoginShare facebooklogin) {
    	activity = facebooklogin;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}

/*
 * Gives LoginActivity dialogs a button listener that does nothing, so the dialog just closes.
 */
package com.RalsaRio.main;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;
	
	NoOpDialogListener(LoginActivity activity) {
		this.activity=activity;
	}

    @Override public void onClick(DialogInterface dialog, int which) { }
}

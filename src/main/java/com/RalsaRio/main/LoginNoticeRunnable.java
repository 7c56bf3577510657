package com.RalsaRio.main;

import android.widget.Toast;

/**
 * Shows the already-logged-in dialog, or a toast with the given text, on the UI thread for
 * FacebookProfileThread.
 */
final class LoginNoticeRunnable implements Runnable {
	final FacebookLoginActivity activity;
	private final String text;

	LoginNoticeRunnable(FacebookLoginActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	public final void run() {
		if (text == null) activity.showAlreadyLoggedDialog();
		else Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}
}

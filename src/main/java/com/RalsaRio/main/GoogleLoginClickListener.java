/*
 * Starts GoogleLoginActivity from LoginActivity for a result, with request code 4, when its button
 * is clicked.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.view.View;

final class GoogleLoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	GoogleLoginClickListener(LoginActivity activity) {
		this.activity=activity;
	}
	
	@Override public final void onClick(View view) {
		Intent googleIntent=new Intent(activity, GoogleLoginActivity.class);
		activity.startActivityForResult(googleIntent, 4);
	}
}

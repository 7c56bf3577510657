/*
 * Opens the sign-up screen from LoginActivity when its control is clicked, asking for a result
 * back.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.view.View;

final class SignupClickListener implements View.OnClickListener {
	final LoginActivity activity;

	SignupClickListener(LoginActivity activity) {
		this.activity=activity;
	}

	@Override public final void onClick(View view) {
		// Request code 6 marks the sign-up result for LoginActivity.
		activity.startActivityForResult(new Intent(activity, SignupActivity.class), 6);
	}
}

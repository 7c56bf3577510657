/*
 * Sends a click on its button to LoginActivity's openPasswordReset.
 */
package com.RalsaRio.main;

import android.view.View;

final class LoginButtonListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginButtonListener(LoginActivity activity) {
		this.activity=activity;
	}
	
	@Override public final void onClick(View view) {
		activity.openPasswordReset();
	}
}

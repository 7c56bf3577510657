/*
 * Checks the email and password fields on submit. It shows an alert for the first failing check
 * and calls LoginActivity.startLogin only when both pass.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.util.StringUtils;

final class LoginSubmitListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginSubmitListener(LoginActivity activity) {
		this.activity=activity;
	}

	@Override public final void onClick(View view) {
		String email = activity.emailInput.getText().toString();
		// The email is checked first, so a bad email hides any password problem.
		if (StringUtils.isValidEmail(email) == false)
			LoginActivity.showAlert(activity, "Input Error", "Please enter a valid email address");
		else {
			String password = activity.passwordInput.getText().toString ();
			// Passwords need at least 4 characters. For example, "abc" is refused and "abcd"
			// passes.
			if (password.length () < 4)
				LoginActivity.showAlert(activity, "Input Error", "Password must be 4 characters or longer.");
			else {
				activity.startLogin(email, password);
			}
		}
	}
}

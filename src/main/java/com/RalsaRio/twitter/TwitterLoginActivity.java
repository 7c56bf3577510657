package com.RalsaRio.twitter;

import android.app.Activity;

/**
 * Twitter sign-in screen (request code 5 from LoginActivity, 8 from TwitterShareActivity).
 */
public class TwitterLoginActivity extends Activity {
	static boolean loggedIn = false;
	static boolean sharingEnabled = false;

	public static void logout() {
		loggedIn = false;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static boolean isSharingEnabled() {
		return sharingEnabled;
	}

	public static void setSharingEnabled(boolean enabled) {
		sharingEnabled = enabled;
	}
}

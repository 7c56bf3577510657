package com.RalsaRio.main;

/**
 * Runs the Facebook profile fetch, or only the log-in to the server, off the UI thread, since both
 * block on the network. What they show goes through LoginNoticeRunnable.
 */
final class FacebookProfileThread extends Thread {
	final FacebookLoginActivity activity;
	private final boolean loginOnly;

	FacebookProfileThread(FacebookLoginActivity activity, boolean loginOnly) {
		this.activity = activity;
		this.loginOnly = loginOnly;
	}

	public final void run() {
		if (loginOnly) activity.loginToRalsaRio();
		else activity.fetchFacebookProfile();
	}
}

/*
 * Relays the a() callback to the share activity's handler, so FacebookPostResultRunnable runs on
 * that handler's thread.
 */
package com.RalsaRio.main;

final class FacebookPostCallback extends com.a.a.d {
	final FacebookShareActivity activity;

	@Override
	public final void a() {
		activity.handler.post(new FacebookPostResultRunnable(this));
	}

	FacebookPostCallback(FacebookShareActivity facebookshareactivity) {
		activity = facebookshareactivity;
	}
	
}

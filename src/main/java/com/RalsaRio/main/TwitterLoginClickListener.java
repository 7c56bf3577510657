/*
 * Starts TwitterLoginActivity from LoginActivity for a result when its button is clicked.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.view.View;

import com.RalsaRio.twitter.TwitterLoginActivity;

final class TwitterLoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	TwitterLoginClickListener(LoginActivity activity) {
		this.activity=activity;
	}
	
	@Override public final void onClick(View view) {
		Intent twIntent = new Intent(activity, TwitterLoginActivity.class)
		.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// SINGLE_TOP reuses the Twitter screen if it is already on top. Request code 5 sets its
		// reply apart from the other login screens.
		activity.startActivityForResult(twIntent, 5);
	}
}

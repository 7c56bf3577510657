/*
 * Starts FacebookLoginActivity from LoginActivity for a result when its button is clicked.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class FacebookLoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	FacebookLoginClickListener(LoginActivity activity) {
		this.activity=activity;
	}
	
	@Override public final void onClick(View view) {
		Intent fbIntent = new Intent(activity, FacebookLoginActivity.class);
		Bundle bundle = new Bundle();
		// isMediaLogin is passed as false. Request code 3 comes back with the result and differs
		// from codes 2, 4 and 5 used by the other login listeners.
		bundle.putBoolean("isMediaLogin", false);
		fbIntent.putExtras(bundle);
		activity.startActivityForResult(fbIntent, 3);
	}
}

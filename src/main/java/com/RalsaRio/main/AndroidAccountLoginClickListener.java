/*
 * Opens the LoginAndroidAccount screen from LoginActivity when its button is clicked, expecting a
 * result back.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class AndroidAccountLoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	AndroidAccountLoginClickListener(LoginActivity activity) {
		this.activity=activity;
	}
	
	@Override public final void onClick(View view) {
		Bundle bundle=new Bundle();
		Intent accountIntent=new Intent(activity, LoginAndroidAccount.class);
		accountIntent.putExtras(bundle);
		// Request code 2 sets this reply apart from the Facebook (3), Google (4) and Twitter (5)
		// login screens started by the other listeners.
		activity.startActivityForResult(accountIntent, 2);
	}
}

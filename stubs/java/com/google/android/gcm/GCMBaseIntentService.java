// Stand-in for the GCM client library's base service: takes the REGISTRATION and RECEIVE intents sent
// to the app's GCMIntentService and calls its callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	/** Error. */
	protected abstract void a(String errorId);

	/** Message. */
	protected abstract void a(Context context, Intent intent);

	/** Recoverable error; true to retry. */
	protected abstract boolean b(String errorId);

	/** Registered. */
	protected abstract void c(String registrationId);

	/** Unregistered. */
	protected abstract void d(String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			a(this, intent);
		} else if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			String id = intent.getStringExtra("registration_id");
			GCMRegistrar.prefs(this).edit().putString("registration", id).commit();
			c(id);
		}
	}
}

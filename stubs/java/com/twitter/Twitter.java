// Stand-in for Twitter's sign-in and status service, which cannot be had: a plain stand-in that lets the
// app run. No network: sessions are made on the device and posted statuses are kept here.
package com.twitter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class Twitter {
	/** Test hook: the account ("id", "email", "name") the user signs in with on Twitter's sign-in page;
	 * null (the default) means the user cancels the page. */
	public static Bundle account;
	/** The statuses posted, as "id: text". */
	public static final List<String> statuses = new ArrayList<String>();
	private static final HashMap<String, Bundle> sessions = new HashMap<String, Bundle>();

	public interface Callback {
		/** Signed in: the session token and the account. */
		void signedIn(String token, Bundle account);

		void cancelled();
	}

	private Twitter() {
	}

	/** The sign-in page: answers on the UI thread, after the caller has returned. */
	public static void signIn(final Callback callback) {
		final Bundle user = account;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (user == null) {
					callback.cancelled();
					return;
				}
				String token = UUID.randomUUID().toString();
				synchronized (sessions) {
					sessions.put(token, new Bundle(user));
				}
				callback.signedIn(token, new Bundle(user));
			}
		});
	}

	/** Posts a status for the session's account; returns the status id, or null for no valid session. */
	public static String update(String token, String text) {
		synchronized (sessions) {
			Bundle user = token == null ? null : sessions.get(token);
			if (user == null) return null;
			String id = user.getString("id") + "_" + (statuses.size() + 1);
			statuses.add(id + ": " + text);
			return id;
		}
	}
}

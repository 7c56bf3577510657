// Stand-in for the old Facebook Android SDK (shrunk name com.a.a.f: the session). No network: tokens
// are made on the device and the Graph calls the app makes are answered here.
package com.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class f {
	/** Test hook: the account ("id", "email", "name", "username") the user signs in with in the login
	 * dialog; null (the default) means the user cancels the dialog. */
	public static Bundle account;
	private static final HashMap<String, Bundle> sessions = new HashMap<String, Bundle>();
	private static int posts;
	private final String appId;
	private String token;
	private long expires;

	public f(String appId) {
		this.appId = appId;
	}

	/** Whether the session is valid: a token that has not expired (0 = never). */
	public boolean a() {
		return token != null && (expires == 0 || System.currentTimeMillis() < expires);
	}

	public void b(String accessToken) {
		token = accessToken;
	}

	public void a(long accessExpires) {
		expires = accessExpires;
	}

	public String b() {
		return token;
	}

	public long c() {
		return expires;
	}

	/** Authorize: the login dialog answers on the UI thread, after the caller has returned. */
	public void a(Activity activity, String[] permissions, int requestCode, final h listener) {
		final Bundle user = account;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (user == null) {
					listener.a();
					return;
				}
				token = appId + "|" + UUID.randomUUID();
				expires = System.currentTimeMillis() + 3600 * 1000L;
				synchronized (sessions) {
					sessions.put(token, new Bundle(user));
				}
				listener.a(new Bundle());
			}
		});
	}

	/** Authorize callback for a single-sign-on activity's result; the dialog starts none, so there is
	 * nothing to take. */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	/** A Graph GET request. */
	public String a(String graphPath) {
		return a(graphPath, new Bundle(), "GET");
	}

	/** A Graph request: "me" answers the session's account, a POST to "me/feed" a new post id. */
	String a(String graphPath, Bundle params, String method) {
		Bundle user;
		synchronized (sessions) {
			user = a() ? sessions.get(token) : null;
			try {
				JSONObject json = new JSONObject();
				if (user == null) {
					json.put("error", "No valid session.");
				} else if (graphPath.equals("me")) {
					for (String key : user.keySet()) json.put(key, user.getString(key));
				} else if (graphPath.equals("me/feed") && "POST".equals(method)) {
					json.put("id", user.getString("id") + "_" + ++posts);
				} else {
					json.put("error", "Unsupported request: " + method + " " + graphPath);
				}
				return json.toString();
			} catch (JSONException ex) {
				throw new e(ex.getMessage());
			}
		}
	}
}

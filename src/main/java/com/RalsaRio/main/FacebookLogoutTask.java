package com.RalsaRio.main;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.RalsaRio.util.AppLog;

final class FacebookLogoutTask extends AsyncTask {

	final FFMApp app;

	private FacebookLogoutTask(FFMApp ffmapp) {
		app = ffmapp;
	}

	FacebookLogoutTask(FFMApp ffmapp, byte byte0) {
		this(ffmapp);
	}

	protected final Object doInBackground(Object[] aobj) {
		return "OK";
	}

	protected final void onPostExecute(Object obj) {
		String jsonstring = (String) obj;
		// doInBackground always returns "OK", so this early return is not taken here.
		if (TextUtils.isEmpty(jsonstring) || !jsonstring.equals("OK")) {
			AppLog.verbose(FFMApp.logTag,
					"FFMApp, FacebookLogoutTask, onPostExcute, json = null");
			return;
		}
		
		// The server logout is this task itself; then cookies, then stored Facebook state. A throw
		// in any step skips the later ones, and the preferences are left unchanged.
		try {
			FFMApp.setClearWebCookies();
			android.content.SharedPreferences.Editor editor = FFMApp
					.getPrefs().edit();
			editor.putString("access_token", null);
			editor.putLong("access_expires", 0L);
			editor.putBoolean("is_fb_login", false);
			editor.putBoolean("is_fb_media_login", false);
			editor.commit();
		} catch (Exception _ex) {
			AppLog.verbose(FFMApp.logTag,
					"FFMApp, FacebookLogoutTask, onPostExcute, status=OK");
		}
	}
}

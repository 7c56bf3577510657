/*
 * Sends a push registration id to the server in the background and logs the server's reply.
 * doInBackground expects string arguments with the registration id at index 1. registerDevice
 * posts that id with the app version; when user settings exist, it also sends the settings' cookie
 * as the session and sdir as user_id. Any failure yields a null response, which onPostExecute
 * skips. Otherwise onPostExecute parses the JSON and only logs status and the optional act_type.
 */
package com.RalsaRio.photos;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.ApiClient;

import java.util.Hashtable;

import org.json.JSONObject;

final class GcmRegisterTask extends AsyncTask {
	final GCMIntentService service;
	
	GcmRegisterTask(GCMIntentService service) {
		this.service = service;
	}

	private static String registerDevice(String... params) {
		String ret = null;

		try {
			String reg_id = params[1];
			
			// An empty or null id skips the request, and the task returns null.
			if (!TextUtils.isEmpty(reg_id)) {
				Hashtable<String, String> posts = new Hashtable<String, String>();
				posts.put("reg_id", reg_id);
				posts.put("app_version", FFMApp.getVersion());
				
				String session_id = "";
				if (FFMApp.hasUserSettings()) {
		            session_id = FFMApp.getUserSettings().cookie;
					posts.put("user_id", FFMApp.getUserSettings().sdir);
				}
				
				com.RalsaRio.util.AppLog.verbose(FFMApp.logTag, "GCMIntentService, GCMFFMRegisterTask, doInBackground, reg_id=" + reg_id);
				ret = ApiClient.httpPost("https://mm3.photo-app.example/api/GCMFFMRegisterPhoto.php",
				        session_id, posts);
				com.RalsaRio.util.AppLog.verbose(FFMApp.logTag, "GCMIntentService, GCMFFMRegisterTask, doInBackground, ret=" + ret);

			}
		} catch (Exception e) {
		}

		return ret;
	}

	@Override
	protected final Object doInBackground(Object... vars) {
		String[] args = (String[]) vars;
		return registerDevice(args);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		String response = (String) obj;
		if (response != null) {

			try {
				String postType = "";
				
				JSONObject json = new JSONObject(response);
				// getString throws when status is missing, which lands in the catch and is logged.
				String status = json.getString("status").trim();
				if (json.has("act_type"))
					postType = json.getString("act_type");

				com.RalsaRio.util.AppLog.verbose(
						FFMApp.logTag, "GCMIntentService, GCMFFMRegisterTask, onPostExcute, status=" + status
								+ ", type=" + postType);

			} catch (Exception e) {
				com.RalsaRio.util.AppLog.verbose(FFMApp.logTag,
						"GCMIntentService, GCMFFMRegisterTask, Exception=" + e.toString());
			}
		}
	}
}

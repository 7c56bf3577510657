/*
 * Loads profile JSON in the background through fetchProfileJson and, on the UI thread, routes its
 * data object by the requested user id. The overflow icon is shown on every result, even a null
 * one.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

final class ProfileDownloader extends AsyncTask {
    final FFMUserProfile profile;
    String userId = "";
    String action = "";

    ProfileDownloader(FFMUserProfile ffmuserprofile) {
        profile = ffmuserprofile;
    }

	@Override
	protected final Object doInBackground(Object... arrayOfObject) {
		// The cast needs execute to have been called with a String array holding the user id then
		// the action; userId is kept for onPostExecute.
		String[] infos = (String[]) arrayOfObject;
		userId = infos[0]; 
		action = infos[1];
		AppLog.debug("FFM","profile downloader="+userId);
		return profile.fetchProfileJson(userId,action);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String json = (String)result;
		profile.showOverflowIcon();
		if (json != null) {
			try {
				JSONObject jobj = new JSONObject(json);
				String sts = jobj.getString("sts");
				if (sts.trim().equals("OK")) {
					if (jobj.has("data")) {
						// User id 1 means the status counters, which are rebuilt from statusJson;
						// any other id fills profileJson and shows the profile. Replies without
						// data or with a non-OK sts change nothing.
						if (userId.equals("1")) {
							profile.counterGroup.removeAllViews();
							FFMUserProfile.updateGridState(profile);
							profile.statusJson = jobj.getJSONObject("data");
							profile.addCounters();
						} else {
							profile.profileJson = jobj.getJSONObject("data");
							profile.showProfile();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

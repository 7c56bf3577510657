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
		String[] infos = (String[]) arrayOfObject;
		userId = infos[0]; 
		action = infos[1];
		AppLog.debug("FFM","profile downloader="+userId);
		return profile.fetchProfileJson(userId,action);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String json = (String)result;
		// The loading indicator is hidden whether or not the fetch succeeded.
		FFMUserProfile.hideLoading(profile);
		if (json != null) {
			try {
				JSONObject jobj = new JSONObject(json);
				String sts = jobj.getString("sts");
				if (sts.trim().equals("OK")) {
					if (jobj.has("data")) {
						// User id "1" fills the status view. Any other id fills the profile view.
						if (userId.equals("1")) {
							FFMUserProfile.clearStatusView(profile);
							FFMUserProfile.updateGridState(profile);
							profile.statusJson = jobj.getJSONObject("data");
							FFMUserProfile.bindStatusView(profile);
						} else {
							profile.profileJson = jobj.getJSONObject("data");
							FFMUserProfile.bindProfileView(profile);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

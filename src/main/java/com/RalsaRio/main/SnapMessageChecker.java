package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

final class SnapMessageChecker extends AsyncTask {
    final FFMUserProfile profile;
    
	@Override
	protected final Object doInBackground(Object... params) {
		String ret = null;
		// only checked on the logged-in user's own profile
		if (!profile.uploadPending && profile.loggedUser != null && profile.loggedUser.sdir.equals(profile.profileUid)) {
			// uploadPending keeps a second check from starting. onPostExecute always clears it.
			profile.uploadPending = true;
			ret = profile.fetchSnapCount();
		}
		return ret;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer snap_cnt = 0;
		String json = (String)result;
		if (json != null) {
			try {
				JSONObject jobj = new JSONObject(json);
				String sts = jobj.getString("sts");
				if (sts != null) AppLog.debug("FFM","status="+sts);
				
				if (sts.trim().equals("OK")) {
					// When "new" is missing, the badge is still updated, with zero.
					if (jobj.has("new")) {
						snap_cnt = Integer.valueOf(jobj.getInt("new"));
					} 
					profile.setSnapBadge(snap_cnt);
				}		
			} catch (Exception e) {
				AppLog.debug("FFM","fetching snapmsglist "+e.toString());
			}	
		}
		profile.uploadPending = false;
	}
	
    SnapMessageChecker(FFMUserProfile ffmuserprofile) {
        profile = ffmuserprofile;
    }
}

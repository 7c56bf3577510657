/*
 * Sends an action request such as follow, stop or addfrnd for the shown profile and reflects the
 * reply in the profile's UI. doInBackground posts a form with the action, the profile uid and
 * optional text, sending the logged-in user's cookie when there is one. onPostExecute reads sts
 * from the JSON reply and updates the follow button and following flag, or toasts the server's
 * message, and the progress dialog is dismissed after every result.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.widget.Toast;

import com.RalsaRio.util.AppLog;

import java.util.Hashtable;

import org.json.JSONObject;

final class FollowRequestTask extends AsyncTask {
    final FFMUserProfile profile;
    String action = null;
    String text = null;
    
	private String sendRequest(Object... params) {
		// params must hold the action at index 0 and the optional text at index 1; the action is
		// kept for onPostExecute.
		action = (String)params[0];
		text = (String)params[1];
		String ret = null;
		try {

			Hashtable insinfo = new Hashtable();
			String url = "https://www.snapshare.example/api/statusRequest.php";
			// addfrnd goes to an endpoint under the profile's blogUrl; every other action uses the
			// fixed status endpoint.
			if (action.equals("addfrnd")) url = profile.blogUrl+"api/addfriendapi.php";
			insinfo.put("act", String.valueOf(action));
			if (profile.profileUid != null) insinfo.put("uid", String.valueOf(profile.profileUid));
			if (text != null) insinfo.put("txt", text);
			String cookies = "";
			if (profile.loggedUser != null) cookies = profile.loggedUser.cookie;
			ret = profile.profileFetcher.postFormWithCookie(url,cookies,insinfo,false);

		} catch (Exception e) {
			AppLog.verbose("profile request exception", e.toString());
		}
		return ret;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return sendRequest(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String sts = null;
		String msg = null;
		String json = (String) result;
		if (json != null) {
			try {
				JSONObject jobj = new JSONObject(json);
				sts = jobj.getString("sts").trim();
				if (sts.equals("OK")) {
					
					// Each change also checks the current following flag, so a reply that matches
					// the present state, such as follow while already following, toasts nothing.
					if (action.equals("follow") && !profile.following) {
						msg = "You started to follow this user.";
						profile.followButton.setText("Unfollow");
						profile.following = true;
					} else if (action.equals("stop") && profile.following) {
						msg = "You stopped following this user.";
						profile.followButton.setText("Follow");
						profile.following = false;
					} else if (action.equals("addfrnd")) {
						msg = "You sent this user a friend request.";
					} 

					if (msg != null) Toast.makeText(profile.context, msg, Toast.LENGTH_SHORT).show();					
				} else {
					msg = jobj.getString("msg");
					if (msg != null && msg.length() > 0) Toast.makeText(profile.context, msg, Toast.LENGTH_SHORT).show();					
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}	
		} else {
			AppLog.verbose("json ret","NULL");
		}
				
		// Runs for null, failed and successful replies alike; a dismiss error is ignored and the
		// field is cleared either way.
		if (profile.progressDialog3 != null) {
			try { profile.progressDialog3.dismiss(); } catch(Exception e) {};
			profile.progressDialog3 = null;
    	}
	}

    FollowRequestTask(FFMUserProfile ffmuserprofile) {
        profile = ffmuserprofile;
    }

}

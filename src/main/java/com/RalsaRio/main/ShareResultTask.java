/*
 * Runs checkIfFfmUser in the background and hands its JSON reply back to the caller of
 * FacebookLoginShare as the ssoUserJson extra with RESULT_OK.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.RalsaRio.util.AppLog;

final class ShareResultTask extends AsyncTask {
    final FacebookLoginShare activity;

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		return this.activity.checkIfFfmUser();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String json = (String)result;
		try {
			// A null reply shows a network toast and returns before finish, so the activity stays
			// open; a non-null reply always ends the activity, even if setting the result throws.
			if (json == null) {
				Toast.makeText(this.activity, "Network problem, please try again.", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("ssoUserJson", json);
			this.activity.setResult(Activity.RESULT_OK, intent);
      } catch (Exception localException) {
    	  AppLog.verbose("Exception", localException.toString());
      }
      this.activity.finish();
	}

	ShareResultTask(FacebookLoginShare facebooklogin) {
    	activity = facebooklogin;
    }
}

/*
 * Posts LoginActivity's loginParams to a URL in the background, then dismisses the progress dialog
 * and gives the response to handleLoginResponse on the UI thread.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.text.TextUtils;

final class LoginTokenTask extends AsyncTask<String, Void, String> {
	final LoginActivity activity;

	LoginTokenTask(LoginActivity activity) {
		this.activity=activity;
	}

	private final String requestToken(String... strings) {
		String result=null;
		// The URL is the first argument given to execute.
		String url=strings[0];
		try {
			result=activity.postForm(url, activity.loginParams);
			// retry once on an empty response
			if(TextUtils.isEmpty(result))
		   		result=activity.postForm(url, activity.loginParams);
		} catch (Exception e) {
			// On an exception the dialog is dismissed here and the result stays null.
			activity.progressDialog.dismiss();
		}
		return result;
	}

	@Override
	protected final String doInBackground(String... arg0) {
		return requestToken(arg0);
	}

	@Override
	protected final void onPostExecute(String result) {
		try {
			activity.progressDialog.dismiss();
			// handleLoginResponse can receive null or empty text when both posts fail.
			activity.handleLoginResponse(result);
		}catch(Exception e){}
	}
}

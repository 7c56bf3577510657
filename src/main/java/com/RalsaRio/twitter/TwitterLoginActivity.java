package com.RalsaRio.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.RalsaRio.main.ApiClient;
import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.TwitterShareActivity;
import com.twitter.Twitter;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Twitter sign-in screen (request code 5 from LoginActivity, 8 from TwitterShareActivity; UploadActivity
 * starts it to share uploads). The Twitter session is kept in the "RalsaRio" preferences. The server then
 * tells whether the Twitter account is linked (CheckIfFFMUser.php): a share login goes back to
 * TwitterShareActivity with the item and isAccountLinkedTwitter; otherwise a linked account signs in, and
 * an unlinked one goes on to TwitterSSOConfirmUser (a new account, or a link when the email is known).
 */
public class TwitterLoginActivity extends Activity implements Twitter.Callback {

	public static void logout() {
		FFMApp.getPrefs().edit().remove("tw_token").remove("tw_id").remove("tw_email").remove("tw_name").commit();
	}

	public static boolean isLoggedIn() {
		return FFMApp.getPrefs().getString("tw_token", null) != null;
	}

	public static boolean isSharingEnabled() {
		return FFMApp.getBooleanPref("is_tw_auto_sharing");
	}

	public static void setSharingEnabled(boolean enabled) {
		FFMApp.putBooleanPref("is_tw_auto_sharing", enabled);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isLoggedIn()) new LinkCheckTask().execute();
		else Twitter.signIn(this);
	}

	public void signedIn(String token, Bundle account) {
		FFMApp.getPrefs().edit().putString("tw_token", token).putString("tw_id", account.getString("id"))
				.putString("tw_email", account.getString("email")).putString("tw_name", account.getString("name")).commit();
		new LinkCheckTask().execute();
	}

	public void cancelled() {
		finish();
	}

	final void handleCheck(String response) {
		try {
			SharedPreferences prefs = FFMApp.getPrefs();
			JSONObject json = new JSONObject(response);
			boolean linked = json.getString("status").trim().equals("OK") && json.optInt("isConfirmed") == 1;
			Intent data = new Intent(this, TwitterShareActivity.class).putExtra("isAccountLinkedTwitter", linked);
			if (getIntent().getBooleanExtra("isForShareLoginTwitter", false)) {
				data.putExtras(getIntent());
				startActivity(data);
			} else if (!FFMApp.hasUserSettings()) {
				if (!linked) {
					Intent confirm = new Intent().setClassName(this, "com.RalsaRio.main.TwitterSSOConfirmUser");
					confirm.putExtra("ssoEmail", prefs.getString("tw_email", ""));
					confirm.putExtra("ssoName", prefs.getString("tw_name", ""));
					confirm.putExtra("ssoID", prefs.getString("tw_id", ""));
					confirm.putExtra("isNewAccount", !json.has("user_id"));
					startActivity(confirm);
					finish();
					return;
				}
				FFMApp.saveLoginSettings(json, prefs);
			}
			setResult(RESULT_OK, data);
		} catch (Exception e) {
			Toast.makeText(this, "Network problem, please try again.", Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/** Asks the server whether the signed-in Twitter account is linked to an account. */
	final class LinkCheckTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			SharedPreferences prefs = FFMApp.getPrefs();
			Hashtable<String, String> ht = new Hashtable<String, String>();
			ht.put("ssoID", prefs.getString("tw_id", ""));
			ht.put("email", prefs.getString("tw_email", ""));
			ht.put("ssoType", "TW");
			return ApiClient.httpPost("https://www.app-service.example/iui/CheckIfFFMUser.php", "", ht);
		}

		@Override
		protected void onPostExecute(String result) {
			handleCheck(result);
		}
	}
}

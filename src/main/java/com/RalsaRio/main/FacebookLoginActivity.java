/*
 * Signs the user into Facebook and then into the app's own server. onCreate picks a permission set
 * from the intent. checkSavedSession then restores any stored token into the facebook object, and
 * either starts a FacebookProfileThread or calls facebook.a with FacebookLoginCallback.
 * fetchFacebookProfile fills the shared email, ssoId, name and meResponse fields, which
 * loginToRalsaRio posts to the server. The server reply decides whether the activity finishes with
 * RESULT_OK, opens SSOConfirmUser for a result, or shows a notice.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.RalsaRio.util.AppLog;

import java.util.Hashtable;

import org.json.JSONObject;

public class FacebookLoginActivity extends Activity {

	Activity activity;

	com.a.a.f facebook;
	String[] permissions;
	String[] basicPermissions = new String[] { "email", "user_about_me" };
	String[] extendedPermissions = new String[] {
			"email",
			"publish_stream",
			"user_about_me",
			"user_likes",
			"offline_access",
			"read_stream",
			"user_photos",
			"user_photos",
			"user_videos",
			"user_photo_video_tags"
	};
	/**
	 * Request code passed to facebook.a; both login paths set it to -1 first, and onActivityResult
	 * compares incoming codes against it.
	 */
	int requestCode = 0;

	String email = "";
	String name = "";
	String username = "";
	String ssoId = "";
	String loginMessage = "";
	String extraText = "";
	String meResponse;
	/**
	 * Set when onActivityResult gets an OK result for the Facebook request; fetchFacebookProfile
	 * then shows a notice through LoginNoticeRunnable instead of calling loginToRalsaRio.
	 */
	protected boolean fbResultReceived = false;
	boolean mediaLogin = false;

	/**
	 * Logs out from the server when the app instance exists, ignoring any exception, and finishes
	 * in every case; used when the profile has no email.
	 */
	void logoutAndFinish(){
		try {
			FFMApp app = FFMApp.getInstance();
			if(app != null) {
				app.logoutFromServer();
			}
		} catch (Exception ex){}
		
		finish();
	}

	/**
	 * Chooses the extended set only when the intent carries isMediaLogin true; missing extras or a
	 * missing key leave the basic email and user_about_me set.
	 */
	protected void initPermissions(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			mediaLogin = bundle.getBoolean("isMediaLogin",false);
		}
		if (mediaLogin) permissions = extendedPermissions;
		else permissions = basicPermissions;
	}

	/**
	 * Must run after initPermissions, since it reads both mediaLogin and permissions.
	 */
	protected void checkSavedSession() {
		
		if (facebook == null) facebook = FFMApp.getFacebook();
		SharedPreferences sharedPreferences = getSharedPreferences("RalsaRio", Context.MODE_PRIVATE);
		String accessToken = sharedPreferences.getString("access_token", null);
		long accessExpires = sharedPreferences.getLong("access_expires", 0);
		

		// Null or zero stored values are skipped, so the facebook object keeps whatever it already
		// holds.
		if (accessToken != null)
			facebook.b(accessToken);

		if (accessExpires != 0)
			facebook.a(accessExpires);
		
		// A media login reuses the restored session only while FFMApp reports settings pending.
		// For example, mediaLogin true with no pending settings always calls facebook.a with the
		// extended permissions, even when facebook.a() returns true.
		if (facebook.a()==true && (!mediaLogin || FFMApp.isSettingsPending())) new FacebookProfileThread(this, false).start();
		else {
			requestCode = -1;
			facebook.a(activity, permissions, requestCode, new FacebookLoginCallback(this));
		}
	}
	
	/**
	 * Clears fbResultReceived so the next profile fetch goes on to loginToRalsaRio, logs out from
	 * the server, then starts the Facebook login again with the current permissions.
	 */
	protected final void retryLogin(){
		fbResultReceived = false;
		FFMApp app = FFMApp.getInstance();
		if (app != null) app.logoutFromServer();
		if (facebook == null) facebook = FFMApp.getFacebook();
		requestCode = -1;
		facebook.a(activity, permissions, requestCode, new FacebookLoginCallback(this));
	}

	/**
	 * Sleeps one second and makes a blocking request, so it must not run on the UI thread; UI work
	 * is posted through runOnUiThread. Any exception, including a reply that is not JSON, just
	 * finishes the activity.
	 */
	protected void fetchFacebookProfile(){
		try{
			Thread.sleep(1000);
			meResponse = facebook.a("me");
			AppLog.verbose("FFM","response: " + meResponse);
			JSONObject json = new JSONObject(meResponse);
			// Without an email the profile is unusable, so the session is dropped through
			// logoutAndFinish and no server call is made.
			if(json.has("email")){
				email = json.getString("email");
				ssoId = json.getString("id");
			} else {
				logoutAndFinish();
				return;
			}

			if(json.has("username")) username = json.getString("username");
			if(json.has("name")) name = json.getString("name");
			if (fbResultReceived) runOnUiThread(new LoginNoticeRunnable(this, null));
			else loginToRalsaRio();
		} catch (Exception e) {
			AppLog.verbose("Exception",e.toString());
			finish();
		}
	}

	protected void showAlreadyLoggedDialog(){

		// After Facebook login to FFM, show login info

		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("You already logged in Facebook as " + name + " (" + email + "), continue to login FFM now.")
			.setCancelable(true)
			.setPositiveButton("Continue",new LoginRetryListener(this))
			.setNegativeButton("Cancel",new LoginDismissListener(this))
			.setNeutralButton("No", new LoginPromptListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			AppLog.verbose("Exception",e.toString());
		}
	}

	/**
	 * Makes blocking network calls, so it must also stay off the UI thread.
	 */
	protected final void loginToRalsaRio() {
		try {
			Hashtable<String, String> ht = new Hashtable<String, String>();
			ht.put("ssoID", ssoId);
			ht.put("email", email);
			ht.put("name", name);
			String response = ApiClient.httpPost("https://www.app-service.example/iui/LoginFacebook.php", "", ht);
			// An empty reply is retried once. Only a null reply then gets the notice; a reply that
			// is still an empty string reaches the JSON parser, which throws, and the catch
			// finishes the activity.
			if(TextUtils.isEmpty(response)){
				response = ApiClient.httpPost("https://www.app-service.example/iui/LoginFacebook.php", "", ht);
			}
			if(response == null) {
				runOnUiThread(new LoginNoticeRunnable(this, "We have encountered temperary technical difficult, please try again later"));
				return;
			}
			JSONObject data = new JSONObject(response);
			String status = data.getString("status").trim();
			if(status.equals("OK")) {
				boolean isNewAccount = false;
				// isConfirmed equal to 1 saves the settings and finishes with RESULT_OK. Any other
				// isConfirmed value falls through to SSOConfirmUser with isNewAccount false.
				// isNewAccount is only checked when isConfirmed is absent, and then its presence
				// alone counts, whatever its value.
				if (data.has("isConfirmed")){
					if(data.getInt("isConfirmed")==1) {
						SharedPreferences sharedPreferences = getSharedPreferences("RalsaRio", Context.MODE_PRIVATE);
						FFMApp.setLogoutPending();
						FFMApp.saveLoginSettings(data, sharedPreferences);
						setResult(Activity.RESULT_OK);
						finish();
						return;
					} 
				} else if(data.has("isNewAccount")) {
					isNewAccount = true;
				}
				Bundle bundle = new Bundle();
				bundle.putString("ssoEmail", email);
				bundle.putString("ssoID", ssoId);
				bundle.putString("ssoName", name);
				// The raw profile JSON is passed on only for a new account.
				if (isNewAccount){bundle.putString("fbMeJsonString",meResponse);}
				bundle.putBoolean("isNewAccount", isNewAccount);
				Intent i = new Intent(this, SSOConfirmUser.class);
				i.putExtras(bundle);
				// Request code 1 is how onActivityResult recognises the SSOConfirmUser result.
				startActivityForResult(i, 1);
			} else {
				runOnUiThread(new LoginNoticeRunnable(this, status));
			}
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		} else if(requestCode == this.requestCode && resultCode == RESULT_OK) {
			fbResultReceived = true;
			facebook.a(requestCode, resultCode, data);
			AppLog.verbose("FFM","FacebookLoginActivity:" + this.requestCode);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		initPermissions();
		checkSavedSession();

	}

	/**
	 * These helpers only read or write app preferences through FFMApp; nothing in this class
	 * writes is_fb_media_login.
	 */
	public static void setAutoSharing(boolean autoSharing){
		FFMApp.putBooleanPref("is_fb_auto_sharing", autoSharing);
	}
	
	public static boolean isFbMediaLogin(){
		return FFMApp.getBooleanPref("is_fb_media_login");
	}

	public static boolean isFbAutoSharing(){
		return FFMApp.getBooleanPref("is_fb_auto_sharing");
	}

}

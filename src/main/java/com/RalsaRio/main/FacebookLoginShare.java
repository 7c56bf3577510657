/*
 * Share-time variant of the Facebook login that always asks for the extended permissions. It keeps
 * the base onCreate, which through dynamic dispatch calls the initPermissions and
 * checkSavedSession overrides here. A saved session is reused only when the is_fb_media_login
 * preference is set. Once the profile is read, a ShareResultTask runs instead of the server login,
 * and the retry dialog uses the share listeners. checkIfFfmUser offers a blocking server lookup by
 * Facebook id and email.
 */
package com.RalsaRio.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.RalsaRio.util.AppLog;

import java.util.Hashtable;

import org.json.JSONObject;

public class FacebookLoginShare extends FacebookLoginActivity {

	boolean autoShare = true;

	@Override
	protected final void initPermissions(){
		mediaLogin = true;
		permissions = extendedPermissions;
	}

	@Override
	protected final void checkSavedSession() {
		if (facebook == null) facebook = FFMApp.getFacebook();

		SharedPreferences sharedPreferences = getSharedPreferences("RalsaRio", Context.MODE_PRIVATE);
		String accessToken = sharedPreferences.getString("access_token", null);
		long accessExpires = sharedPreferences.getLong("access_expires", 0);

		if (accessToken != null)
			facebook.b(accessToken);

		if (accessExpires != 0)
			facebook.a(accessExpires);
		
		// Unlike the base class, this uses the stored media-login preference instead of the
		// pending-settings check, and login goes through FacebookShareCallback.
		if (facebook.a() == true && isFbMediaLogin()) new FacebookProfileThread(this, false).start();
		else {
			requestCode = -1;
			facebook.a(activity, permissions, requestCode, new FacebookShareCallback(this));
		}
	}

	@Override
	protected final void fetchFacebookProfile(){
		try{

			Thread.sleep(1000);
			meResponse = facebook.a("me");
			AppLog.verbose("FFM","response: " + meResponse);
			JSONObject json = new JSONObject(meResponse);
			if(json.has("email")){
				email = json.getString("email");
				ssoId = json.getString("id");
			} else {
				logoutAndFinish();
				return;
			}

			if(json.has("username")) username = json.getString("username");
			if(json.has("name")) name = json.getString("name");

			if(fbResultReceived) runOnUiThread(new LoginNoticeRunnable(this, null));
			else new ShareResultTask(this).execute();

		} catch (Exception e) {
			AppLog.verbose("Exception",e.toString());
			finish();
		}
	}

	@Override
	protected final void showAlreadyLoggedDialog(){

		// After Facebook login to FFM, show login info

		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("You already logged in Facebook as " + name + " (" + email + "), continue to login FFM now.")
			.setCancelable(true)
			.setPositiveButton("Continue",new ShareRetryListener(this))
			.setNegativeButton("Cancel",new ShareDismissListener(this))
			.setNeutralButton("No", new SharePromptListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			AppLog.verbose("Exception",e.toString());
		}
	}

	@Override
	final void logoutAndFinish(){
		try {
			FFMApp app = FFMApp.getInstance();
			if(app != null) {
				app.logoutFromServer();
			}
		} catch (Exception ex){
			AppLog.verbose("Exception",ex.toString());
		}
		finish();
	}

	/**
	 * Posts the Facebook id, email and ssoType FB to the check endpoint, retrying once on an empty
	 * reply, and returns the raw reply unparsed. If the first request throws, the empty starting
	 * string is returned, so callers must handle empty text.
	 */
	protected final String checkIfFfmUser(){
		String response = "";
		try {
			Hashtable<String, String> ht = new Hashtable<String, String>();
			ht.put("ssoID", ssoId);
			ht.put("email", email);
			ht.put("ssoType", "FB");
			response = ApiClient.httpPost("https://www.app-service.example/iui/CheckIfFFMUser.php", "", ht);
			if(TextUtils.isEmpty(response)){
				response = ApiClient.httpPost("https://www.app-service.example/iui/CheckIfFFMUser.php", "", ht);
			}
		} catch (Exception e) {
			AppLog.verbose("Exception",e.toString());
		}
		return response;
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
}

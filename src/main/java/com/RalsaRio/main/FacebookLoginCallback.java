/*
 * Callback for FacebookLoginActivity: the Bundle callback saves the values of facebook.b() and c()
 * and a login flag to the app's private preferences, then branches on mediaLogin. The other three
 * callbacks simply finish the activity.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.RalsaRio.util.AppLog;

final class FacebookLoginCallback implements com.a.a.h {
	final FacebookLoginActivity activity;


	@Override
	public final void a(Bundle bundle) {
		  try {
			AppLog.verbose("FFM", "ACCESSTOKENNNN received");			  			  
			SharedPreferences.Editor ed = activity.getSharedPreferences("RalsaRio",Context.MODE_PRIVATE).edit();
			ed.putString("access_token", activity.facebook.b());
			ed.putLong("access_expires", activity.facebook.c());
			ed.putBoolean("is_fb_login", true);
			ed.commit();
			// In media-login mode a second flag is committed, settings are marked pending and
			// RESULT_OK is returned; otherwise logout is marked pending and FacebookProfileThread
			// carries the flow on.
			if (activity.mediaLogin) {
				ed.putBoolean("is_fb_media_login", true);
				ed.commit();
				FFMApp.setSettingsPending();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				FFMApp.setLogoutPending();
				new FacebookProfileThread(activity, false).start();
			}
		  } catch (Exception ee) {
			  AppLog.verbose("Exception", ee.toString());
		  }
	}
	
    @Override
    public final void a(com.a.a.e fbe) {
    	activity.finish();
    }
    
	@Override
	public final void a() {
		activity.finish();
	}
	
	@Override
	public final void a(com.a.a.i fbe) {
		activity.finish();
	}

    FacebookLoginCallback(FacebookLoginActivity login) {
    	activity = login;
    }

}

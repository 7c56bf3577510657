/*
 * Callback for FacebookLoginShare: the Bundle callback writes the values of facebook.b() and c()
 * plus both login flags in a single commit, marks logout and settings as pending, then branches on
 * FFMApp.hasUserSettings. The other three callbacks finish the activity.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.RalsaRio.util.AppLog;

final class FacebookShareCallback implements com.a.a.h {
	final FacebookLoginShare activity;

	@Override
	public final void a(Bundle bundle) {
		  try {
			AppLog.verbose("FFM", "ACCESSTOKENNNN received");			  			  
			SharedPreferences.Editor ed = activity.getSharedPreferences("RalsaRio",Context.MODE_PRIVATE).edit();
			ed.putString("access_token", activity.facebook.b());
			ed.putLong("access_expires", activity.facebook.c());
			ed.putBoolean("is_fb_login", true);
			ed.putBoolean("is_fb_media_login", true);
			ed.commit();
			FFMApp.setLogoutPending();
			FFMApp.setSettingsPending();
			// With saved user settings FacebookProfileThread continues the flow; without them the
			// activity ends with RESULT_OK at once.
			if (FFMApp.hasUserSettings()) {
				new FacebookProfileThread(activity, false).start();
			} else {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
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


    FacebookShareCallback(FacebookLoginShare facebookshare) {
    	activity = facebookshare;
    }

}

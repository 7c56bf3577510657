/*
 * Static logging front end over android.util.Log that stays silent until initDebugFlag() finds the
 * running application marked debuggable, so non-debuggable builds emit nothing. Every method drops
 * null or empty messages, and verbose(String) and logVerbose use the fixed tag "FFM".
 */
package com.RalsaRio.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.RalsaRio.main.FFMApp;

public class AppLog {
	static boolean enabled = false;
	static Application application;

	/**
	 * Must run after FFMApp.instance is set, because a null instance leaves logging off. Its own
	 * status line is logged even when logging ends up disabled.
	 */
	public static void initDebugFlag(){
		application = FFMApp.instance;
		enabled  = application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0; 
		Log.v("FFM", "doLog=" + enabled);
	}
	
	public static void verbose(String string){
		if(enabled && !TextUtils.isEmpty(string))
			Log.v("FFM", string);
	}
	public static void verbose(String tag, String string){
		if(enabled && !TextUtils.isEmpty(string))
			Log.v(tag, string);
	}
	public static void error(String tag, String string, Throwable e){
		if(enabled && !TextUtils.isEmpty(string))
			Log.e(tag, string, e);
	}
	public static void logVerbose(String string){
		verbose(string);
	}
	public static void debug(String tag, String string){
		if(enabled && !TextUtils.isEmpty(string))
			Log.d(tag, string);
	}
	public static void error(String tag, String string){
		if(enabled && !TextUtils.isEmpty(string))
			Log.e(tag, string);
	}
	public static void info(String tag, String string){
		if(enabled && !TextUtils.isEmpty(string))
			Log.i(tag, string);
	}
	public static void warning(String tag, String string){
		if(enabled && !TextUtils.isEmpty(string))
			Log.w(tag, string);
	}
}

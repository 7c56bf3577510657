/*
 * Application class that stores itself in the static instance field when constructed; static
 * helpers use that field to reach preferences and system services. Login data goes from a server
 * JSON response through saveLoginSettings into the "RalsaRio" preferences. loadSettings then
 * rebuilds userSettingsCache from those preferences, and GCM registration runs after that. Each
 * notification setter writes one boolean preference, updates the cached session and starts a
 * GcmRegisterTask "update", so the setters need a loaded session. logout clears the cache, starts
 * FacebookLogoutTask and can wipe WebView data.
 */
package com.RalsaRio.main;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.RalsaRio.object.UserSession;
import com.RalsaRio.twitter.TwitterLoginActivity;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.Emoticons;
import com.google.android.gcm.GCMRegistrar;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide state held in statics: the cached login session, the "RalsaRio" preferences,
 * the GCM registration and the notification toggles.
 */
public class FFMApp extends Application {
	/**
	 * Set by the constructor. putBooleanPref, getBooleanPref and getPrefs use it to open
	 * preferences, so they need the application to exist first.
	 */
	public static FFMApp instance = null;
	
	public static FFMApp getInstance() {
		return instance;
	}
	
	public static com.a.a.f facebook;
	public static UserSession userSettingsCache = null;
	
	/**
	 * Filled lazily by the pref helpers and set directly in onCreate.
	 */
	public static SharedPreferences prefs;
	/**
	 * onCreate replaces this with the package's versionName when the lookup succeeds.
	 */
	public static String version = "2.72";
	protected static String phoneNumber = "";
	protected static String accountName = "";
	
	public static void cancelNotification(final Context context, final int id)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}

	/**
	 * A session is cached only when both "sdir" and "h" are stored. Otherwise userSettingsCache
	 * keeps its previous value, and any exception is swallowed. Defaults: talk popup and
	 * status-bar notices are on, the other notices are off, pic chat is "Public" and confirmed is
	 * "0".
	 */
	public static void loadSettings(SharedPreferences prefs)
	{
		try {
			UserSession session = new UserSession();
			session.sdir = prefs.getString("sdir",null);
			session.hash = prefs.getString("h",null);
			
			if (session.sdir != null && session.hash != null) {
				session.name = prefs.getString("n",null);
				session.blog = prefs.getString("blog",null);
				session.pix = prefs.getString("pix",null);
				session.myblog = prefs.getString("myblog",null);
				session.tone = prefs.getString("tone",null);
				session.video = prefs.getString("video",null);

				// Cookie built from the stored fields: sdir "42", h "x" and name "n" give
				// "sdir=42;h=x;name=n".
				session.cookie = "sdir=" + session.sdir + ";h=" + session.hash + ";name=" + session.name;
				session.isUserAllowTalkPopup = prefs.getBoolean("isUserAllowTalkPopup", true);
				session.isUserAllowStatusBarNotif = prefs.getBoolean("isUserAllowStatusBarNotif", true);
				session.isUserAllowPicChat = prefs.getString("isUserAllowPicChat", "Public");
				
				session.isUserAllowPicChatNotif = prefs.getBoolean("isUserAllowPicChatNotif", true);
				session.isUserAllowTalkNotif = prefs.getBoolean("isUserAllowTalkNotif", false);
				session.isUserAllowPMNotif = prefs.getBoolean("isUserAllowPMNotif", false);
				session.isUserAllowPMMNotif = prefs.getBoolean("isUserAllowPMMNotif", false);
				session.isUserAllowLikeNotif = prefs.getBoolean("isUserAllowLikeNotif", false);
				session.isUserAllowFriendReqNotif = prefs.getBoolean("isUserAllowFriendReqNotif", false);
				session.isUserAllowVisitorNotif = prefs.getBoolean("isUserAllowVisitorNotif", false);
				session.isUserAllowVibrateNotif = prefs.getBoolean("isUserAllowVibrateNotif", false);
				session.isUserAllowSoundNotif = prefs.getBoolean("isUserAllowSoundNotif", false);
				session.confirmed = prefs.getString("confirmed", "0");
				session.phone = prefs.getString("photo", "");
				session.phone = prefs.getString("phone", "");
				
				userSettingsCache = session;	
			}
		} catch (Exception e){}
	}

	public static void putBooleanPref(String key, boolean value) {
		if (prefs == null) {
			prefs = instance.getSharedPreferences("RalsaRio", MODE_PRIVATE);
		}
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
	    	editor.putBoolean(key, value);
	    	// commit writes to storage synchronously before returning.
	    	editor.commit();
		}
	}

	/**
	 * getString throws JSONException if any required key is missing ("sdir", "h", "n", "blog",
	 * "tone", "pix" or "video"). When that happens, nothing is saved and GCM registration is not
	 * reached.
	 */
	public static void saveLoginSettings(JSONObject respJson, SharedPreferences prefs) throws JSONException
	{
		String t = respJson.getString("sdir");
		String h = respJson.getString("h");
		String n = respJson.getString("n");
		String blog = respJson.getString("blog");
		String myblog = null;
		
		if (respJson.has("myblog")) {
			 myblog = respJson.getString("myblog");
		} else {
			// With no "myblog" key, the value is derived from blog and sdir: blog "B" and sdir
			// "42" give "Biui/wblog.php?uid=42&".
			myblog = blog + "iui/wblog.php?uid=" + t + "&";
		}
		String tone = respJson.getString("tone");
		String pix = respJson.getString("pix");
		String video = respJson.getString("video");

		// Save in SharedPreferences
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("h", h);
		editor.putString("sdir", t);
		editor.putString("n", n);
		if (blog != null)
			editor.putString("blog", blog);
		if (myblog != null)
			editor.putString("myblog", myblog);
		if (tone != null)
			editor.putString("tone", tone);
		if (pix != null)
			editor.putString("pix", pix);
		if (video != null)
			editor.putString("video", video);
		
		// "confirmed" and "phone" are optional; when absent they are stored as "0" and "".
		if (respJson.has("confirmed"))
			editor.putString("confirmed", respJson.getString("confirmed"));
		else
			editor.putString("confirmed", "0");
		
		if (respJson.has("phone"))
			editor.putString("phone", respJson.getString("phone"));
		else
			editor.putString("phone", "");
		
		editor.commit();
	
		// Reloads the cache so it reflects what was just committed, then starts GCM registration
		// through the static instance.
		loadSettings(prefs);
		
		instance.registerGcm();
	}

	public static boolean getBooleanPref(String key) {
		boolean value = false;
		if (prefs == null) {
			prefs = instance.getSharedPreferences("RalsaRio", MODE_PRIVATE);
		}
		if (prefs != null) {
			value = prefs.getBoolean(key, false);
		}
		return value;
	}

	// Check if User is already logged in on the back-end with cached sdir, h 
	// Returns true if valid user, false otherwise.
	public static boolean checkLogin(String sdir, String h, SharedPreferences prefs)
	{
		boolean result = false;
		try {
			String url = "https://www.app-server.example/iui/checkAppLogin.php";
			// The credentials are joined with ";" in the same form as the session cookie.
			String parms = "sdir="+sdir+";h="+h;
			String str = ApiClient.httpGet(url, parms);
			if (str != null) {
				JSONObject respJson = new JSONObject(str);
				
				String status = respJson.getString("status");
				status = status.trim();
				// Only a status of exactly "OK" after trimming counts. The server's response is
				// given back the sdir and h that were sent, so that saveLoginSettings finds them.
				// Any exception leaves the result false.
				if (status.equals("OK")) {
					respJson.put("h", h);
					respJson.put("sdir", sdir);
					saveLoginSettings(respJson, prefs);
					result = true;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	public static Context getContext() {
		Context c = instance.getApplicationContext();
		if (c == null) return null;
		return c;
	}
	
	private void saveBooleanPref(String key, boolean value) {
		SharedPreferences.Editor editor = this.getSharedPreferences("RalsaRio", MODE_PRIVATE).edit();
    	editor.putBoolean(key, value);
    	editor.commit();
	}

	public static String getVersion() {
		return version;
	}
	
	public FFMApp() {
		instance = this;
	}
	
	private static boolean gcmInProgress = false;
	private static boolean clearWebCookies = false;
	/**
	 * Loads from preferences only while the cache is empty. It still returns null if no login is
	 * stored.
	 */
	public static UserSession getUserSettings() {
		if (userSettingsCache == null) {
			if (instance == null) {
				instance = new FFMApp();
			}
			instance.loadUserSettings();
		}
		return userSettingsCache;
	}
	
	public static boolean hasUserSettings() {
		return (userSettingsCache != null);
	}

	public static com.a.a.f getFacebook() {
		// Creates the object on the first call and returns the same one afterwards.
		if (facebook == null) {
			facebook = new com.a.a.f("YOUR_FACEBOOK_APP_ID");
		}
		return facebook;
	}

	public static boolean isSettingsPending() {
		return settingsPending;
	}
	
	public static void setSettingsPending(){
		settingsPending = true;
	} 
	
	public static void setLogoutPending(){
		logoutPending = true;
	} 
	
	public static void setClearWebCookies(){
		clearWebCookies = true;
	} 
	
	public static SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = instance.getSharedPreferences("RalsaRio", MODE_PRIVATE);
		}
		return prefs;
	}
	
	private void loadUserSettings()
	{
		SharedPreferences prefs = getSharedPreferences("RalsaRio", MODE_PRIVATE);
		if (prefs != null) {
			loadSettings(prefs);
		}
	}
	
	/**
	 * Pushes the current settings by starting a GcmRegisterTask "update", and only on API level 8
	 * or higher. A failure to start the task is ignored.
	 */
	private void syncSettings()
	{	
		Integer currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.FROYO){
			try	{
				new GcmRegisterTask(this, (byte) 0).execute("update","");
			} catch (Exception e){}
		}
	}
	
	/**
	 * The setters below dereference userSettingsCache, so a login must be loaded first or they
	 * throw NullPointerException.
	 */
	public final void setTalkNotifications(boolean bool) {
		saveBooleanPref("isUserAllowTalkNotif", bool);
		userSettingsCache.isUserAllowTalkNotif = bool;
		syncSettings();
	}
	
	/**
	 * Stores the pic-chat choice locally and in the cache, then sends it with UpdatePicChatTask.
	 */
	public final void setPicChatSetting(String data) {
		SharedPreferences.Editor editor = this.getSharedPreferences("RalsaRio", MODE_PRIVATE).edit();
    	editor.putString("isUserAllowPicChat", data);
    	editor.commit();
    	userSettingsCache.isUserAllowPicChat = data;
    	try {
    		new UpdatePicChatTask(this, (byte) 0).execute("update",data);
    	} catch (Exception e) {
    		AppLog.verbose("Exception", "updatePicChatSetting e="+e.toString());
    	}
	}
	
	public final void setPmNotifications(boolean bool) {
		saveBooleanPref("isUserAllowPMNotif", bool);
		userSettingsCache.isUserAllowPMNotif = bool;
		syncSettings();
	}
	
	public final void setPmmNotifications(boolean bool) {
		saveBooleanPref("isUserAllowPMMNotif", bool);
		userSettingsCache.isUserAllowPMMNotif = bool;
		syncSettings();
	}
	
	private void registerGcm()
	{
		try {
			Integer currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion >= android.os.Build.VERSION_CODES.FROYO){
			    // Throws UnsupportedOperationException if the device cannot use Cloud to Device Messaging
			    int sdkVersion = Build.VERSION.SDK_INT;
			    if (sdkVersion < 8) {
			    	throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + sdkVersion + ")");
			    }
			    PackageManager packageManager = getPackageManager();
			    try {
			    	// A device without the com.google.android.gsf package throws here. The outer
			    	// catch only logs it, so registration is skipped.
			    	packageManager.getPackageInfo("com.google.android.gsf", 0);
			    } catch (PackageManager.NameNotFoundException e) {
			    	throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
			    }
			    GCMRegistrar.a(this);
			    
				String regId = GCMRegistrar.b(this);
				// An empty stored id leads to a fresh register call with senderId. A non-empty id
				// is sent to the server in a "check" task instead.
				if (regId.equals("")) {
					GCMRegistrar.register(this, senderId);
					AppLog.verbose(logTag, "registerring, ");
				} else {
					new GcmRegisterTask(this, (byte) 0).execute("check",regId);
					AppLog.verbose(logTag, "Already registered, regId="+regId);
				}
			}
		} catch (Exception e) {
			AppLog.verbose("Exception", "registerGCM e="+e.toString());
		}
		
		return;
	}
	
	public final void setLikeNotifications(boolean bool){
		saveBooleanPref("isUserAllowLikeNotif", bool);
		userSettingsCache.isUserAllowLikeNotif = bool;
		syncSettings();
	}
	
	public final void setFriendRequestNotifications(boolean bool){
		saveBooleanPref("isUserAllowFriendReqNotif", bool);
		userSettingsCache.isUserAllowFriendReqNotif = bool;
		syncSettings();
	}
	
	public final void setVisitorNotifications(boolean bool){
		saveBooleanPref("isUserAllowVisitorNotif", bool);
		userSettingsCache.isUserAllowVisitorNotif = bool;
		syncSettings();
	}
	
	public final void setVibrateNotifications(boolean bool){
		saveBooleanPref("isUserAllowVibrateNotif", bool);
		userSettingsCache.isUserAllowVibrateNotif = bool;
		syncSettings();
	}
	
	public final void setSoundNotifications(boolean bool){
		saveBooleanPref("isUserAllowSoundNotif", bool);
		userSettingsCache.isUserAllowSoundNotif = bool;
		syncSettings();
	}
	
	public final void setPicChatNotifications(boolean bool){
		saveBooleanPref("isUserAllowPicChatNotif", bool);
		userSettingsCache.isUserAllowPicChatNotif = bool;
		syncSettings();
	}
	
	public final void logout()
	{
		// The cache is cleared first, so hasUserSettings() reports false right away while the
		// server logout runs as a task.
		userSettingsCache = null;
		logoutFromServer();
		
		// Runs only after setClearWebCookies(). It deletes the WebView databases, and once the
		// logout page finishes loading, the page callback clears that WebView's history, form data
		// and cache, then destroys it.
		if (clearWebCookies) {
		  try{
				Context c = getApplicationContext();
				c.deleteDatabase("webview.db");
				c.deleteDatabase("webviewCache.db");
		
				// Logout of webkit cookies
				WebView w = new WebView(c);
				w.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						view.clearHistory();
						view.clearFormData();
						view.clearCache(true);
						view.destroy();
					}
				});
				w.loadUrl("https://accounts.google.com/logout");
			}
			catch (Exception e){
				AppLog.verbose(logTag, "FFMApp, logoutFG, Exception="+e.toString());
			}
		}
		
		TwitterLoginActivity.logout();
	}
	
	public final void logoutFromServer()
	{
		try{
			new FacebookLogoutTask(this, (byte) 0).execute();
		}
		catch (Exception e){
			AppLog.verbose(logTag, "FFMApp, logoutFG, Exception="+e.toString());
		}
	}

	public static boolean screenReceiverRegistered = false;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	static Timer timer = null;
	public static boolean timerEnabled = false;
	static boolean logoutPending = false;
	static boolean settingsPending = false;

	public static boolean debugMode = false;
	public static boolean updateChecked = false;

	@Override
	public void onCreate() {
		try {
			ImageCache.init(this);
			Emoticons.init(this);
			
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			
			prefs = getSharedPreferences("RalsaRio", MODE_PRIVATE);

			// PresetInputTask is started on every launch until the "isPresetInputAdded" preference
			// reads true.
			if (!Boolean.valueOf(prefs.getBoolean("isPresetInputAdded", false))) {
				new PresetInputTask(this).execute("");
			}
			
			// The inner catch handles only NameNotFoundException. Any other exception from this
			// block jumps to the outer catch, which skips loadSettings and registerGcm for this
			// launch.
			try {
				AppLog.initDebugFlag();
				PackageInfo packageInfo = null;
				String packageName = getPackageName();
				packageInfo = getPackageManager().getPackageInfo(packageName, 0);
				version = packageInfo.versionName;

				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				phoneNumber = tm.getLine1Number();
			} catch (PackageManager.NameNotFoundException e) {}

			loadSettings(prefs);
			Integer currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion >= android.os.Build.VERSION_CODES.FROYO) {
				registerGcm();
			}
		} catch (Exception e){}
	}
	
	public static String logTag = "FFM";
	/**
	 * Sender id passed to GCMRegistrar.register when no registration id is stored.
	 */
	public static String senderId = "YOUR_GCM_SENDER_ID";
}

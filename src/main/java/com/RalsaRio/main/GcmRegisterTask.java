/*
 * Posts a registration request in the background and logs the server's reply. doInBackground
 * passes its arguments to sendRegistration, which builds form fields from the action type, the
 * registration id and the app version. When user settings exist it also adds the user's id and
 * notification switches, then posts everything with the session cookie. onPostExecute only parses
 * and logs "status" and "act_type".
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.RalsaRio.util.AppLog;

import java.util.Hashtable;

import org.json.JSONObject;

final class GcmRegisterTask
  extends AsyncTask
{
  final FFMApp app;
  
  private GcmRegisterTask(FFMApp ffmApp) {app = ffmApp;}
  
  GcmRegisterTask(FFMApp ffmApp, byte unused) {this(ffmApp);}
  
  private static String sendRegistration(String... params)
  {
    String result;
    try
    {
      String actType = params[0];
      Hashtable hashtable = new Hashtable<>();
      hashtable.put("act_type", actType);
      // Every action except "update" must supply a non-empty registration id as the second
      // argument; "update" sends only the other fields.
      if (!actType.equals("update"))
      {
        String regId = params[1];
        if (TextUtils.isEmpty(regId)) {
          return "";
        }
        hashtable.put("reg_id", regId);
      }
      hashtable.put("app_version", FFMApp.getVersion());
      // With no user settings the cookie stays empty, and only act_type, reg_id and app_version
      // are sent.
      String sessionCookie = "";
      if (FFMApp.hasUserSettings())
      {
        AppLog.verbose(FFMApp.logTag, "FFMApp, GCMFFMRegisterTask, doInBackground, act_type=" + actType);
        sessionCookie = FFMApp.userSettingsCache.cookie;
        hashtable.put("user_id", FFMApp.userSettingsCache.sdir);
        // Each switch is sent as "1" when allowed and "0" otherwise.
        hashtable.put("talk_notif", FFMApp.userSettingsCache.isUserAllowTalkNotif ? "1" : "0");
        hashtable.put("talk_popup", FFMApp.userSettingsCache.isUserAllowTalkPopup ? "1" : "0");
        hashtable.put("pm_notif", FFMApp.userSettingsCache.isUserAllowPMNotif ? "1" : "0");
        hashtable.put("pmm_notif", FFMApp.userSettingsCache.isUserAllowPMMNotif ? "1" : "0");
        hashtable.put("like_notif", FFMApp.userSettingsCache.isUserAllowLikeNotif ? "1" : "0");
        hashtable.put("friend_notif", FFMApp.userSettingsCache.isUserAllowFriendReqNotif ? "1" : "0");
        hashtable.put("visitor_notif", FFMApp.userSettingsCache.isUserAllowVisitorNotif ? "1" : "0");
        hashtable.put("notif_sound", FFMApp.userSettingsCache.isUserAllowSoundNotif ? "1" : "0");
        hashtable.put("notif_vibrate", FFMApp.userSettingsCache.isUserAllowVibrateNotif ? "1" : "0");
        hashtable.put("pic_chat_notif", FFMApp.userSettingsCache.isUserAllowPicChatNotif ? "1" : "0");
      }
      result = ApiClient.httpPost("https://mm3.photoshare.example/api/GCMFFMRegisterPhoto.php", sessionCookie, hashtable);
    }
    catch (Exception ex)
    {
      AppLog.verbose(FFMApp.logTag, "FFMApp, GCMFFMRegisterTask, Exception=" + ex.toString());
      result = null;
    }
    return result;
  }
  
  @Override
  protected final Object doInBackground(Object... params) {return sendRegistration(java.util.Arrays.copyOf(params, params.length, String[].class));}
  
  @Override
  protected final void onPostExecute(Object result)
  {
    String status;
    String json = (String)result;
    // Both the empty-id result "" and a failed request's null take the "json = null" log branch.
    if (!TextUtils.isEmpty(json)) {
      status = "";
      String act_type = "";
      try {
        JSONObject obj = new JSONObject(json);
        status = obj.getString("status").trim();
        if (obj.has("act_type")) {
          act_type = obj.getString("act_type");
        }
        AppLog.verbose(FFMApp.logTag, "FFMApp, GCMFFMRegisterTask, onPostExcute, status=" + status + ", type=" + act_type);
      } catch (Exception ex2) {
        AppLog.verbose(FFMApp.logTag, "Exception FFMApp, GCMFFMRegisterTask, e=" + ex2.toString());
      }
    } else {
      AppLog.verbose(FFMApp.logTag, "FFMApp, GCMFFMRegisterTask, onPostExcute, json = null");
    }
  }
}

/*
 * Posts the user's picChat setting in the background to the profile edit endpoint under the cached
 * user's blog URL, sending the cached cookie and uid. It only logs the reply's "status".
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.RalsaRio.util.AppLog;

import java.util.Hashtable;

import org.json.JSONObject;

final class UpdatePicChatTask
  extends AsyncTask
{
  final FFMApp app;
  
  private UpdatePicChatTask(FFMApp ffmApp) {app = ffmApp;}
  
  UpdatePicChatTask(FFMApp ffmApp, byte unused) {this(ffmApp);}
  
  private static String sendPicChatUpdate(String... params)
  {
    String result;
    try
    {
      // Only the second argument is read; with fewer than two arguments, or no cached user
      // settings, the exception is logged and null is returned.
      String picChat = params[1];
      String url = new StringBuilder(String.valueOf(FFMApp.userSettingsCache.blog)).append("iui/wprofEditAppCrypt.php").toString();
      Hashtable hashtable = new Hashtable<>();
      hashtable.put("post", "1");
      hashtable.put("action", "picChat");
      hashtable.put("uid", FFMApp.userSettingsCache.sdir);
      hashtable.put("picChat", picChat);
      result = ApiClient.httpPost(url, FFMApp.userSettingsCache.cookie, hashtable);
    }
    catch (Exception ex)
    {
      AppLog.verbose(FFMApp.logTag, "FFMApp, UpdateUserProfilePicChatTask, Exception=" + ex.toString());
      result = null;
    }
    return result;
  }
  
  @Override
  protected final Object doInBackground(Object... params) {return sendPicChatUpdate(java.util.Arrays.copyOf(params, params.length, String[].class));}
  
  @Override
  protected final void onPostExecute(Object result)
  {
    String status = "";
    String json = (String)result;
    // An empty or null reply is skipped without logging, and a reply without "status" logs the
    // exception instead.
    if (!TextUtils.isEmpty(json)) {
      try {
        JSONObject obj = new JSONObject(json);
        status = obj.getString("status");
        AppLog.verbose(FFMApp.logTag, "FFMApp, UpdateUserProfilePicChatTask, onPostExcute, status=" + status);
      } catch (Exception ex) {
        AppLog.verbose(FFMApp.logTag, "FFMApp, UpdateUserProfilePicChatTask, onPostExcute Exception, e=" + ex.toString());
      }
    }
  }
}

/*
 * Background task that reports receipt of a push message to the server, then logs the reply's
 * status. The service passes a String array ordered as message type, photo id, sender id, receiver
 * id. sendReceipt turns these into POST fields on a worker thread, and onPostExecute parses the
 * JSON reply on the main thread. Every failure becomes a null result or a log line.
 */
package com.RalsaRio.photos;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.RalsaRio.main.ApiClient;
import com.RalsaRio.main.FFMApp;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.util.AppLog;

import java.util.Hashtable;

import org.json.JSONObject;

final class GcmReceivedTask extends AsyncTask {

	final GCMIntentService service;
	
	GcmReceivedTask(GCMIntentService service){
		this.service = service;
	}
	
	/**
	 * Returns the raw reply, or null on any exception. That includes fewer than four arguments and
	 * a null message type, since Hashtable rejects null values.
	 */
	private static String sendReceipt(String... args) {
		String result = null;
		try{
			String messageType = args[0];
			String photoId = args[1];
			String senderId = args[2];
			String receiverId = args[3];
			
			String url = "https://mm3.photoshare.example/api/GCMFFMReceivedPhoto.php";
			
			Hashtable<String, String> h = new Hashtable<String, String>();
			// The message type is required. The three ids below are sent only when non-empty.
			h.put("msg_type", messageType);
			
			if(TextUtils.isEmpty(photoId) == false){
				h.put("msg_id", photoId);
			}
			
			if(TextUtils.isEmpty(senderId) == false){
				h.put("poster_id", senderId);
			}
			
			if(TextUtils.isEmpty(receiverId) == false){
				h.put("receiver_id", receiverId);
			}
			
			// retrieve the current login id information
			if(FFMApp.hasUserSettings() == true){
				// Adds the logged-in user's id when a session exists, separately from the receiver
				// id in the message.
				UserSession ffmSession = FFMApp.getUserSettings();
				h.put("user_id", ffmSession.sdir);
			}
			
			// set up the key information
			UserSession session = FFMApp.getUserSettings();
			// The cookie read here assumes a session. If there is none, the exception is swallowed
			// and the result stays null.
			result = ApiClient.httpPost(url, session.cookie, h);
			
		}catch(Exception e){
			// failures are ignored
		}
		
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The service passes a String[] as the varargs array, so the cast back to String[]
		// succeeds.
		return sendReceipt((String[])params);
	}
	
    @Override
    protected void onPostExecute(Object result) {
    	// A null result means the request failed, and nothing is logged.
    	String json = (String) result;
    	if(json != null){
    		try{
    			JSONObject obj = new JSONObject(json);
    			
    			// status is required: a missing key throws JSONException, which is caught and
    			// logged. msg_type is optional and defaults to "".
    			String status = obj.getString("status").trim();
    			String messageType = obj.has("msg_type") ? obj.getString("msg_type") : "";
    			
    			AppLog.verbose(FFMApp.logTag, "GCMIntentService, GCMFFMReceivedTask, onPostExcute, status=" + status + ", type=" + messageType);
    			
    		}catch(Exception e){
    			AppLog.verbose(FFMApp.logTag, "GCMIntentService, GCMFFMRegisterTask, Exception=" + e.toString());
    		}
    	}
    }
}

/*
 * Builds chat pair keys and sends talk messages. pairKey gives two users the same key whichever of
 * them computes it. sendTalk posts a message to the talk endpoint with the session cookie.
 */
package com.RalsaRio.object;

import android.text.TextUtils;

import com.RalsaRio.main.ApiClient;
import com.RalsaRio.main.FFMApp;
import com.RalsaRio.util.AppLog;

import java.util.Hashtable;

public final class TalkApi {
	
	public static String pairKey(String currentUserNR, String sendToUserNR){
		String result = null;
		
		try{
			// validate the params
			if(!TextUtils.isEmpty(currentUserNR) && !TextUtils.isEmpty(sendToUserNR) && currentUserNR.length() == 10 && sendToUserNR.length() == 10){
				
				// Ordering by String.compareTo makes the key symmetric: for "0000000002" and
				// "0000000001", both sides get "00000000020000000001". Equal ids fall to the else
				// branch and give the id twice. Ids not exactly 10 characters long leave the
				// result null.
				int outcome = currentUserNR.compareTo(sendToUserNR);
				// currentNR > sentToNR
				if(outcome > 0){
					result = currentUserNR + sendToUserNR;
				}else{

					result = sendToUserNR + currentUserNR;
				}

			}

		}catch(Exception e){
			AppLog.verbose("Exception", e.toString());			
			result = null;
		}
		
		return result;
	}
	
	public static String sendTalk(String talk, String currentUserNR, String sendToUserNR){
		try{
			// validate the params
			if(TextUtils.isEmpty(talk) || TextUtils.isEmpty(currentUserNR) || TextUtils.isEmpty(sendToUserNR)){
				return null;
			}
			
			// Empty text or ids return null before any request is made. The session is
			// dereferenced unchecked, and any exception is logged and returns null.
			UserSession session = FFMApp.getUserSettings();
			String url = "https://mm3.photoshare.example/blog/sendTalkApp.php";

			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("txt", talk);
			h.put("post", "1");
			h.put("tname", sendToUserNR);
			h.put("uid", currentUserNR);

			return ApiClient.httpPost(url, session.cookie, h);

		}catch(Exception e){
			AppLog.verbose("Exception", e.toString());			
			return null;
		}
	}
}

/*
 * Sends one talk message through TalkApi.sendTalk off the UI thread, using the popup's userId and
 * userName, and then toasts the outcome.
 */
package com.RalsaRio.quickaction;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.RalsaRio.object.TalkApi;

final class SendMessageTask extends AsyncTask{
	
	final TalkPopup popup;
	
	SendMessageTask (TalkPopup popup) {
		this.popup = popup;
	}
	
	private String sendMessage (String... message) {
		
		String signature = null;
		
		try {
			// userId and userName are read from the popup when the task runs. Any exception
			// results in an empty string.
			signature = TalkApi.sendTalk(message[0], popup.userId, popup.userName);
		}	catch (Exception e) {
			signature = "";
		}
		
		return signature;
	}

	protected Object doInBackground(Object... message) {
		return sendMessage((String[]) message);
	}
	
	protected void onPostExecute(Object result) {
		
		String message = (String) result;
		
		try {
			
			if(message != null) {
				
				if (!TextUtils.isEmpty(message)) {
					// A reply starting with OK counts as sent; any other non-empty reply is shown
					// as the message itself, with line breaks removed.
					if(message.startsWith("OK")) {
						message = "Your message has been sent.";
					} else {
						message = message.replaceAll("[\r\n]", "");
					}
				} else {
					// An empty reply, which is also what any exception in sendMessage gives, is
					// reported as a network problem.
					message = "There may be a network issue, please try again.";
				}
			
				Toast.makeText(popup.context, message, Toast.LENGTH_LONG).show();
			}
			
		} catch (Exception e) {
			//unhandled
		}
	}

}

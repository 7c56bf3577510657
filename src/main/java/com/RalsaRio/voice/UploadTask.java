/*
 * Runs postComment with the given action on a background thread, then on the UI thread reads the
 * JSON reply's "sts" field and reports back through the recorder's pending resultMessage.
 */
package com.RalsaRio.voice;

import android.os.AsyncTask;

import org.json.JSONObject;

final class UploadTask extends AsyncTask<String, Object, String> {
	final VoiceRecorder owner;

	UploadTask(VoiceRecorder owner) {
		this.owner = owner;
	}
	
	protected final String doInBackground(String... params) {
		String response = null;
		if (VoiceRecorder.speexLoaded) {
			response = owner.postComment(params[0]);
		}
		return response;
	}

    protected final void onPostExecute(String response) {
    	if (VoiceRecorder.speexLoaded) {
	    	try {
	    		if (response != null) {
			    	JSONObject root = new JSONObject(response);
			        String status = root.getString("sts");
			        // The message is sent at most once and then cleared. It carries "action" when
			        // sts is OK and the status text otherwise; a null or unparsable reply sends
			        // nothing.
			        if (owner.resultMessage != null) {
			        	if (status.equals("OK")) {
			        		String action = root.getString("action");
			        		owner.resultMessage.obj = action;
			        	} else {
			        		owner.resultMessage.obj = status;
			        	}
			        	owner.resultMessage.sendToTarget();
			        	owner.resultMessage = null;
			        }
	    		} 
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	} 				
    	}
    }
}

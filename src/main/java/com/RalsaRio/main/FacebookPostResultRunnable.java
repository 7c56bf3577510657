/*
 * Runs once a post completes: cancels the progress dialog, shows a confirmation toast, and decides
 * whether the share activity stays open. keepalive becomes true only when a link dialog is shown,
 * and every other path, exceptions included, finishes the activity.
 */
package com.RalsaRio.main;

import android.text.TextUtils;
import android.widget.Toast;

import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

final class FacebookPostResultRunnable
        implements java.lang.Runnable {
    final FacebookPostCallback parent;

    FacebookPostResultRunnable(FacebookPostCallback facebookpostcallback) {
        parent = facebookpostcallback;
    }

    @Override
    public final void run() {
		boolean keepalive = false;
        try {
        	parent.activity.progressDialog.cancel();
        	Toast.makeText(parent.activity.context, "Posted on Facebook", Toast.LENGTH_SHORT).show();
    		// Only SSO-linked sessions can show a dialog: without user settings the dialog offers
    		// both options, otherwise ssoUserJson is parsed, and an empty value ends the activity
    		// with an error toast.
    		if (parent.activity.ssoLinked) {
                if (!FFMApp.hasUserSettings()) {
                	parent.activity.showLinkDialog("both");
                	keepalive = true;
                } else {
        			if(TextUtils.isEmpty(parent.activity.ssoUserJson)) {
            			Toast.makeText(parent.activity.context, "We have encountered temperary technical difficult, please try again later", Toast.LENGTH_LONG).show();
                		parent.activity.finish();
            			return;
        			}
        			JSONObject json = new JSONObject(parent.activity.ssoUserJson);
        			// The link prompt appears only for status OK, a user_id equal to
        			// userSettings.sdir and isConfirmed exactly 0; a missing status or bad JSON
        			// falls to the catch and finishes.
        			if((json.getString("status").trim().equals("OK"))&&(json.has("user_id"))
        				&&(json.getString("user_id").equals(parent.activity.userSettings.sdir))&&(json.has("isConfirmed"))
        				&&(json.getInt("isConfirmed")==0)){
        				parent.activity.showLinkDialog("link");
        				keepalive = true;
        			}
                }
    		}
			if (!keepalive) parent.activity.finish();
        } catch (Exception e) {
        	// An exception still finishes the activity unless a link dialog is shown.
        	AppLog.verbose("FacebookShareActivity,onCreate,Exception="+e.toString());
        	if (!keepalive) parent.activity.finish();
        }
    }
}

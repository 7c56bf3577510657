/*
 * Keyguard callback that, once the device is unlocked, starts the stored intent for a result
 * (request code 3333) from the listener's activity context, which must be an Activity for the
 * cast.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Intent;

import com.RalsaRio.keyguard.KeyguardCallback;

final class ActivityResultCallback implements KeyguardCallback {

	final VoiceSearchClickListener listener;
    
    private final Intent intent; 
	
    ActivityResultCallback(VoiceSearchClickListener listener, Intent intent) {
    	this.listener = listener;
    	this.intent = intent;
    }
	
    @Override
	public final void onUnlocked() {
		((Activity)listener.activity.context).startActivityForResult(intent, 3333);
	}
}

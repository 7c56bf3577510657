/*
 * Handler that passes a message to profile.onPhotoLoaded only when arg1 is 1; all other messages
 * are dropped.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class ProfileMsgHandler extends Handler {
	final FFMUserProfile profile;

	ProfileMsgHandler(FFMUserProfile p) {
		profile = p;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.arg1 == 1)
			profile.onPhotoLoaded(msg);
	}
}

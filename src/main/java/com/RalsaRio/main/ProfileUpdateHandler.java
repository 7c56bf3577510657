/*
 * Handler that unpacks an ItemHolder from msg.obj and applies its action and data through
 * profile.updateFollow on the handler's thread.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

import com.RalsaRio.object.ItemHolder;

final class ProfileUpdateHandler extends Handler {
	final FFMUserProfile profile;

	ProfileUpdateHandler(FFMUserProfile p) {
		profile = p;
	}

	@Override
	public final void handleMessage(Message msg) {
		ItemHolder holder = (ItemHolder)msg.obj;
		profile.updateFollow(holder.action, holder.data);
	}
}

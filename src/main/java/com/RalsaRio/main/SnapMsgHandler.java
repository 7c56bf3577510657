/*
 * Handler that passes every message it receives to the player's showPhoto.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class SnapMsgHandler extends Handler {
	final FFMSnapMsgPlayer player;

	SnapMsgHandler(FFMSnapMsgPlayer p) {
		player = p;
	}

	@Override
	public final void handleMessage(Message msg) {
		player.showPhoto(msg);
	}
}

/*
 * UI-thread handler for countdown ticks. It shows the player's remaining mark on openButton while
 * mark is zero or more, and ends the player once mark reaches zero or below.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
	final FFMSnapMsgPlayer player;

	CountdownHandler(FFMSnapMsgPlayer player) {
		this.player = player;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (null != player.openButton) {
			if (player.mark >= 0) {
				player.openButton.setText(String.valueOf(player.mark));
			}

			if (player.mark <= 0) {
				player.sendResultAndFinish();
			}
		}
	}
}

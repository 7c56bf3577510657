/*
 * Timer task that lowers the player's mark by one on each run and posts an empty message to
 * decodeHandler after each step. Once mark is no longer positive, it cancels and clears the timer
 * and ends the player.
 */
package com.RalsaRio.main;

import android.os.Message;

import com.RalsaRio.util.AppLog;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	final FFMSnapMsgPlayer player;

	@Override
	public final void run() {
		if (((this.player.mark != null) && (this.player.mark > 0))
			|| (null == this.player.countdownTimer)) {
			AppLog.debug("FFM", "countdown mark="
				+ this.player.mark);
			FFMSnapMsgPlayer current = this.player;
			current.mark = player.mark - 1;
			Message.obtain(this.player.decodeHandler).sendToTarget();
		} else {
			this.player.countdownTimer.cancel();
			this.player.clearCountdownTimer();
			this.player.sendResultAndFinish();
		}
	}

	private CountdownTask(FFMSnapMsgPlayer p) {
		player = p;
	}

	CountdownTask(FFMSnapMsgPlayer p, byte unused) {
		this(p);
	}
}

/*
 * Routes a tap on a voice clip row to the recorder's onPlayClick after clearing its pendingViews
 * list; it does nothing when the speex library is unavailable.
 */
package com.RalsaRio.voice;

import android.view.View;

import com.RalsaRio.util.AppLog;

final class PlayClickListener implements View.OnClickListener {
	final VoiceRecorder owner;

	PlayClickListener(VoiceRecorder owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		if (VoiceRecorder.speexLoaded) {
			AppLog.debug("FFM", "playbutton clicked status=" + owner.playState);
			if (owner.pendingViews != null)
				owner.pendingViews.clear();
			owner.onPlayClick(view);
		}
	}
}

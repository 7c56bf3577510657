package com.RalsaRio.voice;

import android.os.Handler;
import android.os.Message;

import com.RalsaRio.main.ImageCache;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

/**
 * Receives the download-complete message from playVoice; msg.obj is the voice URL.
 */
final class VoiceHandler extends Handler {
	final VoiceRecorder owner;

	VoiceHandler(VoiceRecorder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Once cached, play again with retry true so no second download starts. On failure
		// playState goes back to idle, and the label and icon are restored when a text view exists.
		if (VoiceRecorder.speexLoaded && msg != null && msg.obj != null) {
			if (ImageCache.isCached((String)msg.obj)) {
				AppLog.debug("FFM", "voice downloaded into imgcache:" + (String)msg.obj);
				owner.playVoice((String)msg.obj, true);
			} else {
				AppLog.debug("FFM", "voice failed to download:" + msg.obj.toString());
				if (owner.playingItem.textView != null) {							
					owner.playingItem.textView.setText(owner.playingItem.label);
					owner.playingItem.iconView.setImageResource(R.drawable.speaker_2);
				}	
				owner.playState = -1;
			} 
		}
	}
}

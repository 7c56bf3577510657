/*
 * Maps button presses to onPress and releases to onRelease while the speex library is loaded.
 */
package com.RalsaRio.voice;

import android.view.MotionEvent;
import android.view.View;

import com.RalsaRio.util.AppLog;

final class RecordTouchListener implements View.OnTouchListener {
	final VoiceRecorder owner;

	RecordTouchListener(VoiceRecorder owner) {
		this.owner = owner;
	}

	public final boolean onTouch(View v, MotionEvent m) {
		if (VoiceRecorder.speexLoaded) {
			int action = m.getAction();
			if (action == MotionEvent.ACTION_DOWN) {//pressed
				AppLog.debug("FFM", "button pressed down");
				owner.onPress();
			} else if (action == MotionEvent.ACTION_UP) {//released
				AppLog.debug("FFM", "stop recording");
				owner.onRelease();
			}
		} 
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}
}

/*
 * Keyguard callback that, once the device is unlocked, starts the speech intent from the
 * listener's UploadActivity with request code 8888, which onActivityResult then receives.
 */
package com.RalsaRio.main;

import android.content.Intent;

import com.RalsaRio.keyguard.KeyguardCallback;

final class SpeechLaunchCallback implements KeyguardCallback {
	private final Intent intent;

	SpeechLaunchCallback(SpeechClickListener speechListener, Intent intent) {
		this.speechClickListener = speechListener;
		this.intent = intent;
	}

    final SpeechClickListener speechClickListener;
	@Override
	public final void onUnlocked(){
		speechClickListener.activity.startActivityForResult(intent, 8888);
	}
}

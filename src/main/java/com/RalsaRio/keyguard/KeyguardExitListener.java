/*
 * Handles the result of a keyguard exit request. TaskRunner.run() is called first in every case,
 * then the callback's onUnlocked runs only on success, and a failure is just logged.
 */
package com.RalsaRio.keyguard;

import android.app.KeyguardManager;
import android.util.Log;

final class KeyguardExitListener implements KeyguardManager.OnKeyguardExitResult {
	private final KeyguardCallback callback;

	KeyguardExitListener(KeyguardCallback callback) {
		this.callback = callback;
	}

	public final void onKeyguardExitResult(boolean success) {
		TaskRunner.run();
		if (success) {
			Log.v("SMSPopup", "--Keyguard exited securely");
			callback.onUnlocked();
		} else {
			Log.v("SMSPopup", "--Keyguard exit failed");
		}
	}
}

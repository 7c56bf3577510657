package com.RalsaRio.keyguard;

import android.app.KeyguardManager;
import android.content.Context;

import com.RalsaRio.main.FFMApp;

/**
 * Runs a callback once the keyguard lets it: at once when the screen is not locked, otherwise
 * after a secure keyguard exit (KeyguardExitListener). One exit is pending at a time.
 */
public final class TaskRunner {
	private static boolean exiting = false;

	public static void execute(KeyguardCallback callback) {
		KeyguardManager km = (KeyguardManager)FFMApp.getContext().getSystemService(Context.KEYGUARD_SERVICE);
		if (!km.isKeyguardLocked()) {
			callback.onUnlocked();
		} else if (!exiting) {
			exiting = true;
			km.exitKeyguardSecurely(new KeyguardExitListener(callback));
		}
	}

	/**
	 * Ends the pending exit, whatever its outcome.
	 */
	static void run() {
		exiting = false;
	}
}

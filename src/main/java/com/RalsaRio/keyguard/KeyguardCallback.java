/*
 * Implemented by code that must run after the keyguard exits successfully.
 */
package com.RalsaRio.keyguard;

public interface KeyguardCallback {
	void onUnlocked();
}

package com.RalsaRio.quickaction;

/**
 * QuickAction interface, for popup window
 */
public interface QuickActionCallback {
}

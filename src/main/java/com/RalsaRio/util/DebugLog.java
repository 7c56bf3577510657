/*
 * Exposes AppLog's static logging methods under another class name and adds nothing of its own.
 */
package com.RalsaRio.util;

public final class DebugLog extends AppLog {	
}

package com.RalsaRio.mms;

/**
 * The carrier limits attachments are checked against: the message size in bytes and the largest
 * picture in pixels.
 */
final class MessageLimits {
	static int getMessageLimit() {
		return 300 * 1024;
	}

	static int getWidthLimit() {
		return 640;
	}

	static int getHeightLimit() {
		return 480;
	}
}

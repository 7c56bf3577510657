/*
 * Exposes the outbox content URI that MmsSender moves stored messages into.
 */
package com.RalsaRio.mms;

import android.net.Uri;

public final class MmsOutbox implements MmsColumns2
{
	public static final Uri OUTBOX = Uri.parse("content://mms/outbox");
}

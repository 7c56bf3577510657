/*
 * Exposes the content URI of the platform MMS provider's sent folder.
 */
package com.RalsaRio.mms;

import android.net.Uri;

public final class MmsSent implements MmsColumns2
{
	public static final Uri SENT = Uri.parse("content://mms/sent");
}

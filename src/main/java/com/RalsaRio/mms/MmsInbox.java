/*
 * Exposes the content URI of the platform MMS provider's inbox folder.
 */
package com.RalsaRio.mms;

import android.net.Uri;

public final class MmsInbox implements MmsColumns2
{
	public static final Uri INBOX = Uri.parse("content://mms/inbox");
}

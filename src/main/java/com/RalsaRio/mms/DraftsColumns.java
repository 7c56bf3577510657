/*
 * Gives the content URI of MMS drafts, plus the BaseColumns constants.
 */
package com.RalsaRio.mms;

import android.net.Uri;

public final class DraftsColumns
  implements MmsColumns2
{
  public static final Uri DRAFTS_URI = Uri.parse("content://mms/drafts");
}

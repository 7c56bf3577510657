package com.RalsaRio.mms;

import android.provider.BaseColumns;

/**
 * Adds nothing to BaseColumns; implementers get only _ID and _COUNT.
 */
public interface MmsColumns2
  extends BaseColumns
{
}

/*
 * Marker interface that only inherits BaseColumns' _ID and _COUNT names.
 */
package com.RalsaRio.mms;

import android.provider.BaseColumns;

public interface MmsColumns extends BaseColumns
{
}

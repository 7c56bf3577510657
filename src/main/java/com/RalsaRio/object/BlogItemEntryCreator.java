/*
 * Rebuilds BlogItemEntry objects from a Parcel and creates BlogItemEntry arrays of a requested
 * size.
 */
package com.RalsaRio.object;

import android.os.Parcel;
import android.os.Parcelable;

final class BlogItemEntryCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new BlogItemEntry(paramParcel);
  }

  public final Object[] newArray(int paramInt)
  {
    return new BlogItemEntry[paramInt];
  }
}

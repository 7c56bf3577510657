/*
 * Rebuilds BlogItem objects from a Parcel and creates BlogItem arrays of a requested size.
 */
package com.RalsaRio.object;

import android.os.Parcel;
import android.os.Parcelable;

final class BlogItemCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new BlogItem(paramParcel);
  }

  public final Object[] newArray(int paramInt)
  {
    return new BlogItem[paramInt];
  }
}

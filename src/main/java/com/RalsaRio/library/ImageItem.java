package com.RalsaRio.library;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One image of an ImageList.
 */
public interface ImageItem {
    Uri getUri();

    /** A small preview, or null when none can be made. */
    Bitmap getThumbnail();

    ImageList getImageList();

    long getDateTaken();
}

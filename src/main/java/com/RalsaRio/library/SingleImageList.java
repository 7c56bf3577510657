/*
 * Presents one content uri as a read-only ImageList of exactly one item, a ContentImage created at
 * construction. Index 0 and identity with that item are the only matches; adding and removing
 * always fail, and bucket ids are not supported.
 */
package com.RalsaRio.library;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.HashMap;

public final class SingleImageList implements ImageList
{

    public SingleImageList(ContentResolver contentresolver, Uri uri)
    {
        this.uri = uri;
        image = new ContentImage(this, contentresolver, uri);
    }

    @Override
    public final ImageItem getImageAt(int i)
    {
        if (i == 0)
        {
            return image;
        }
        return null;
    }

    @Override
    public final void close()
    {
        // After close, getImageAt(0) returns null and indexOf finds nothing, though getCount still
        // reports 1.
        image = null;
        uri = null;
    }

    public final boolean addItem(ImageItem imageitem)
    {
        return false;
    }

    public final boolean isWritable()
    {
        return false;
    }

    @Override
    public final int getCount()
    {
        return 1;
    }

    @Override
    public final HashMap getBucketIds()
    {
        throw new UnsupportedOperationException();
    }

    public final int indexOf(ImageItem imageitem)
    {
        if (imageitem == image)
        {
            return 0;
        }
        return -1;
    }

    public final boolean canRemove(int i)
    {
        return false;
    }

    @Override
    public final boolean removeImageAt(int i)
    {
        return false;
    }

    private ImageItem image;
    private Uri uri;
}

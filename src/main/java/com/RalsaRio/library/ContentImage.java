/*
 * Wraps one media store picture for an ImageList, keeping only its uri, list and resolver. The
 * thumbnail and the date taken are looked up through the resolver each time they are asked for,
 * and nothing is cached.
 */
package com.RalsaRio.library;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * A single media store picture given by its content uri.
 */
final class ContentImage implements ImageItem {
    private final ImageList list;
    private final ContentResolver resolver;
    private final Uri uri;

    ContentImage(ImageList list, ContentResolver resolver, Uri uri) {
        this.list = list;
        this.resolver = resolver;
        this.uri = uri;
    }

    public final Uri getUri() {
        return uri;
    }

    public final Bitmap getThumbnail() {
        // The thumbnail lookup takes the numeric row id, which ContentUris.parseId reads from the
        // uri's last path segment; a uri without a numeric last segment makes it throw.
        return BitmapManager.getInstance().getThumbnail(resolver, ContentUris.parseId(uri), false);
    }

    public final ImageList getImageList() {
        return list;
    }

    /**
     * 0 when the media store has no date for it.
     */
    public final long getDateTaken() {
        long taken = 0;
        Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATE_TAKEN}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) taken = c.getLong(0);
            c.close();
        }
        return taken;
    }
}

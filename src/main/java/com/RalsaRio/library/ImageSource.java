/*
 * Presents one media store query as an ImageList. All methods share the one cursor: getImageAt
 * moves it to a row and builds a ThumbImage from its columns, removeImageAt finds the row that way
 * and deletes its uri, getBucketIds walks every row, and close releases it.
 */
package com.RalsaRio.library;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * ImageList over one media store query; a null cursor makes an empty list. Rows are read when
 * asked for, so an image removed from the device keeps its row until the list is made again.
 */
public final class ImageSource implements ImageList {
    /**
     * The order is fixed: getImageAt and getBucketIds read these columns by index, 0 the id
     * through 6 the bucket name.
     */
    static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    private final ContentResolver resolver;
    private final Uri baseUri;
    private Cursor cursor;

    ImageSource(ContentResolver resolver, Uri baseUri, Cursor cursor) {
        this.resolver = resolver;
        this.baseUri = baseUri;
        this.cursor = cursor;
    }

    public final int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public final ImageItem getImageAt(int i) {
        if (cursor == null || !cursor.moveToPosition(i)) return null;
        long id = cursor.getLong(0);
        // The item uri is baseUri with the row id appended, so id 42 gives baseUri followed by
        // "/42".
        return new ThumbImage(this, resolver, id, ContentUris.withAppendedId(baseUri, id),
                cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4));
    }

    public final boolean removeImageAt(int i) {
        ImageItem item = getImageAt(i);
        // A missing row returns false before the resolver is touched, so an empty list made with a
        // null resolver never calls delete.
        return item != null && resolver.delete(item.getUri(), null, null) > 0;
    }

    public final HashMap getBucketIds() {
        HashMap buckets = new HashMap();
        // The loop ends at the first position moveToPosition refuses, which is one past the last
        // row. A repeated bucket id overwrites its entry, so each bucket is listed once.
        for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) {
            buckets.put(cursor.getString(5), cursor.getString(6));
        }
        return buckets;
    }

    public final void close() {
        if (cursor != null) cursor.close();
        // Nulling the cursor makes later calls act as on an empty list rather than on a closed
        // cursor.
        cursor = null;
    }
}

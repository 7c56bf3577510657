/*
 * Holds the fixed fields of one media item and implements ImageItem over them. getThumbnail asks
 * the shared BitmapManager for a thumbnail by id through the stored ContentResolver, then passes
 * it to ImageUtils.rotate with getRotation, which here always gives 0. Equality, hash code and
 * string form all come from the uri.
 */
package com.RalsaRio.library;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

public abstract class BaseImage implements ImageItem {
    protected ContentResolver resolver;
    protected String mimeType;
    protected long id;
    protected String title;
    protected final int kind;
    protected Uri uri;
    protected ImageSource source;
    private String dataPath;
    private final long dateTaken;

    protected BaseImage(
            ImageSource source,
            ContentResolver resolver,
            long id,
            int kind,
            Uri uri,
            String title,
            String mimeType,
            long dateTaken,
            String datapath) {
        this.source = source;
        this.resolver = resolver;
        this.id = id;
        this.kind = kind;
        this.uri = uri;
        this.title = title;
        this.mimeType = mimeType;
        this.dateTaken = dateTaken;
        this.dataPath = datapath;
    }

    /*
     * ImageItem Implementation
     */

    @Override
    public final Uri getUri() {
        return uri;
    }

    @Override
    public final ImageList getImageList() {

        return source;
    }

    @Override
    public final long getDateTaken() {

        return dateTaken;
    }

    private int rotationDegrees = -1;
    private int lastRotation = -1;

    public int getRotation() {
        return 0;
    }

    @Override
    public Bitmap getThumbnail() {
        Bitmap bitmap;
        try {
            long id = this.id;
            // The request runs on the calling thread, so after BitmapManager.cancelDecode has
            // marked that thread, the manager returns null and so does this method.
            bitmap = BitmapManager.getInstance().getThumbnail(resolver, id, false);
            if (null == bitmap) {
                return null;
            } 
        } catch (Throwable ex) {
            // Any failure, errors included, is logged and turned into a null result, so callers
            // only need a null check.
            Log.e("BaseImage", "miniThumbBitmap got exception", ex);
            return null;
        }
        bitmap = ImageUtils.rotate(bitmap, getRotation());
        return bitmap;
    }

    @Override
    public boolean equals(Object obj) {
        // Only ThumbImage instances can compare equal, and then only by uri; a null uri in this
        // object would throw here and in hashCode.
        if (obj == null || !(obj instanceof ThumbImage)) {
            return false;
        }

        return uri.equals(((ThumbImage) obj).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri.toString();
    }

}

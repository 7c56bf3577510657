package com.RalsaRio.library;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Makes the picture lists of the media store.
 */
public final class ImageManager {
    public enum DataLocation { ALL }

    /** The media store's bucket id of the camera folder, DCIM/Camera. */
    public static final String CAMERA_BUCKET_ID = String.valueOf(
            (Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera").toLowerCase().hashCode());

    /**
     * Nothing to set up: every list queries the media store when it is made.
     */
    public static void init() {
    }

    public static boolean hasStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isMediaScannerScanning(ContentResolver cr) {
        boolean scanning = false;
        Cursor c = cr.query(MediaStore.getMediaScannerUri(), new String[] {MediaStore.MEDIA_SCANNER_VOLUME}, null, null, null);
        if (c != null) {
            scanning = c.moveToFirst() && "external".equals(c.getString(0));
            c.close();
        }
        return scanning;
    }

    public static boolean isVideo(ImageItem item) {
        return item instanceof BaseImage && ((BaseImage) item).mimeType != null
                && ((BaseImage) item).mimeType.startsWith("video/");
    }

    public static ImageList emptyImageList() {
        return new ImageSource(null, null, null);
    }

    /**
     * The pictures on the device's storage, newest first; with a bucketId only that bucket's.
     * Only pictures are listed, whatever inclusions asks for.
     */
    public static ImageList makeImageList(ContentResolver cr, DataLocation location, int inclusions, String bucketId) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor c = cr.query(uri, ImageSource.COLUMNS, bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + " = ?",
                bucketId == null ? null : new String[] {bucketId},
                MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " DESC");
        return new ImageSource(cr, uri, c);
    }
}

/*
 * Runnable that carries an album item and a bitmap, and when run passes both, with the picker, to
 * GalleryPicker.setAlbumThumbnail.
 */
package com.RalsaRio.photos;

import android.graphics.Bitmap;

final class ThumbnailSetRunnable implements Runnable {
    final GalleryPicker picker;
    private final AlbumItem item;
    private final Bitmap bitmap;
    ThumbnailSetRunnable(GalleryPicker picker, AlbumItem item, Bitmap bitmap) { this.picker = picker; this.item = item; this.bitmap = bitmap; }

    public final void run() {
        GalleryPicker.setAlbumThumbnail(picker, item, bitmap);
    }
}

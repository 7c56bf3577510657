/*
 * Runnable that, when run, passes its picker and album item to GalleryPicker.addAlbumItem.
 */
package com.RalsaRio.photos;

final class AlbumAddedRunnable implements Runnable {
    final GalleryPicker picker;
    private final AlbumItem item;
    AlbumAddedRunnable(GalleryPicker picker, AlbumItem item) { this.picker = picker; this.item = item; }

    public final void run() {
        GalleryPicker.addAlbumItem(picker, item);
    }
}

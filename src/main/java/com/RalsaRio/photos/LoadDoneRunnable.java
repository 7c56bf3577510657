/*
 * Runnable that, when run, calls GalleryPicker.onLoadDone for its picker.
 */
package com.RalsaRio.photos;

final class LoadDoneRunnable implements Runnable {
    final GalleryPicker picker;
    LoadDoneRunnable(GalleryPicker picker) { this.picker = picker; }

    public final void run() {
        GalleryPicker.onLoadDone(picker);
    }
}

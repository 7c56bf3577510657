/*
 * Runnable that, when run, calls GalleryPicker.showNotEnoughSpace for its picker.
 */
package com.RalsaRio.photos;

final class LowSpaceRunnable implements Runnable {
    final GalleryPicker picker;
    LowSpaceRunnable(GalleryPicker picker) { this.picker = picker; }

    public final void run() {
        GalleryPicker.showNotEnoughSpace(picker);
    }
}

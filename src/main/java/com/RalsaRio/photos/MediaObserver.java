package com.RalsaRio.photos;

import android.database.ContentObserver;
import android.os.Handler;

import com.RalsaRio.library.ImageManager;

/**
 * A change in the media store sets the scanner state again.
 */
final class MediaObserver extends ContentObserver {
    final GalleryPicker picker;
    MediaObserver(GalleryPicker picker, Handler handler) { super(handler); this.picker = picker; }

    public final void onChange(boolean selfChange) {
        GalleryPicker.setScanning(picker, ImageManager.isMediaScannerScanning(picker.getContentResolver()));
    }
}

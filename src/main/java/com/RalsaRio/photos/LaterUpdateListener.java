package com.RalsaRio.photos;

import android.content.DialogInterface;

/**
 * The dialog closes by itself; the next check comes after "hoursvch" hours.
 */
final class LaterUpdateListener implements DialogInterface.OnClickListener {
    final GalleryPicker picker;
    LaterUpdateListener(GalleryPicker picker) { this.picker = picker; }

    public final void onClick(DialogInterface dialog, int which) {
    }
}

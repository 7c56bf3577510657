/*
 * Dialog button listener that calls GalleryPicker.openMarket with the picker, ignoring which
 * dialog and button fired it.
 */
package com.RalsaRio.photos;

import android.content.DialogInterface;

final class GetUpdateListener implements DialogInterface.OnClickListener {
    final GalleryPicker picker;
    GetUpdateListener(GalleryPicker picker) { this.picker = picker; }

    public final void onClick(DialogInterface dialog, int which) {
        GalleryPicker.openMarket(picker);
    }
}

/*
 * Any click calls GalleryPicker.startManagePhotos with the picker; the clicked view is ignored.
 */
package com.RalsaRio.photos;

import android.view.View;

final class CameraClickListener implements View.OnClickListener {
    final GalleryPicker picker;
    CameraClickListener(GalleryPicker picker) { this.picker = picker; }

    public final void onClick(View v) {
        GalleryPicker.startManagePhotos(picker);
    }
}

/*
 * Click listener for the album list: a tap hands the picker and the tapped position to
 * GalleryPicker.openAlbumAt.
 */
package com.RalsaRio.photos;

import android.view.View;
import android.widget.AdapterView;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final GalleryPicker picker;
    AlbumItemClickListener(GalleryPicker picker) { this.picker = picker; }

    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        GalleryPicker.openAlbumAt(picker, position);
    }
}

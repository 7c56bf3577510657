/*
 * Context-menu listener for the album views: building a menu passes the picker, the menu and its
 * info to GalleryPicker.createAlbumContextMenu.
 */
package com.RalsaRio.photos;

import android.view.ContextMenu;
import android.view.View;

final class AlbumCreateMenuListener implements View.OnCreateContextMenuListener {
    final GalleryPicker picker;
    AlbumCreateMenuListener(GalleryPicker picker) { this.picker = picker; }

    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        GalleryPicker.createAlbumContextMenu(picker, menu, menuInfo);
    }
}

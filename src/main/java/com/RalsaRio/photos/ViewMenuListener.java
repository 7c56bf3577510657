/*
 * Menu item listener built with a context menu's info. A click calls GalleryPicker.viewAlbum with
 * that info and returns its result as the handled flag.
 */
package com.RalsaRio.photos;

import android.view.ContextMenu;
import android.view.MenuItem;

final class ViewMenuListener implements MenuItem.OnMenuItemClickListener {
    final GalleryPicker picker;
    private final ContextMenu.ContextMenuInfo menuInfo;
    ViewMenuListener(GalleryPicker picker, ContextMenu.ContextMenuInfo menuInfo) { this.picker = picker; this.menuInfo = menuInfo; }

    public final boolean onMenuItemClick(MenuItem item) {
        return GalleryPicker.viewAlbum(picker, menuInfo);
    }
}

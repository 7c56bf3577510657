/*
 * Context menu item handler that passes the menu info captured at creation to
 * GalleryPicker.startSlideShow and returns its boolean as the click result.
 */
package com.RalsaRio.photos;

import android.view.ContextMenu;
import android.view.MenuItem;

final class ContextMenuItemListener implements
		MenuItem.OnMenuItemClickListener {
	final GalleryPicker picker;
	private final ContextMenu.ContextMenuInfo menuInfo;
	
	ContextMenuItemListener(GalleryPicker picker, ContextMenu.ContextMenuInfo menuInfo) {
		this.picker = picker;
		this.menuInfo = menuInfo;
	}

	public final boolean onMenuItemClick(MenuItem item) {
		return GalleryPicker.startSlideShow(picker, this.menuInfo);
	}
}

/*
 * Opens the search UI for the wallpaper list by calling onSearchRequested on each click.
 */
package com.RalsaRio.main;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    final WallpaperList list;

    SearchClickListener(WallpaperList wallpaperList) {
        list = wallpaperList;
    }

    @Override
    public final void onClick(View v) {
        list.onSearchRequested();
    }
}

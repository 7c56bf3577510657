/*
 * Pairs a position with a label for the wallpaper list that created it.
 */
package com.RalsaRio.main;

final class PendingItem {
    Integer position;
    String label;
    final WallpaperList list;

    private PendingItem(WallpaperList wallpaperList) {
        list = wallpaperList;
    }

    PendingItem(WallpaperList wallpaperList, byte b) {
        this(wallpaperList);
    }
}

/*
 * Starts the list's fetch-wheel animation when run; if fetchWheel's drawable is not an
 * AnimationDrawable, the cast throws ClassCastException.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

final class ListAnimationStarter implements Runnable {
    final WallpaperList list;

    ListAnimationStarter(WallpaperList wallpaperList) {
        list = wallpaperList;
    }

    @Override
    public final void run() {
        ((AnimationDrawable) list.fetchWheel.getDrawable()).start();
    }
}

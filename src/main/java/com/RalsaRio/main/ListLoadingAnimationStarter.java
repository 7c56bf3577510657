/*
 * Runnable that starts the AnimationDrawable behind list.fetchWheel; any other drawable type makes
 * the cast throw ClassCastException.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

final class ListLoadingAnimationStarter implements Runnable {
    final WallpaperList list;

    ListLoadingAnimationStarter(WallpaperList wallpaperList) {
        list = wallpaperList;
    }

    @Override
    public final void run() {
        ((AnimationDrawable) list.fetchWheel.getDrawable()).start();
    }
}

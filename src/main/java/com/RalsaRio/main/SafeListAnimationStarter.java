/*
 * Starts the list's fetch-wheel animation like the other starters, but swallows any exception,
 * including a wrong drawable type, so a failure never escapes the posted runnable.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

final class SafeListAnimationStarter implements Runnable {
    final WallpaperList list;

    SafeListAnimationStarter(WallpaperList wallpaperList) {
        list = wallpaperList;
    }

    @Override
    public final void run() {
        try {
            ((AnimationDrawable) list.fetchWheel.getDrawable()).start();
        } catch (ClassCastException cce) {
        } catch (Exception e) {
        }
    }
}

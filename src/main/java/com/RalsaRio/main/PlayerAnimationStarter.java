/*
 * Starts the photo player's fetch-wheel animation when run; if the wheel's drawable is not an
 * AnimationDrawable, the cast throws.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

final class PlayerAnimationStarter implements Runnable {
    final WallPaperPhotoPlayer player;

    PlayerAnimationStarter(WallPaperPhotoPlayer player2) {
        player = player2;
    }

    @Override
    public final void run() {
        ((AnimationDrawable) player.fetchWheel.getDrawable()).start();
    }
}

/*
 * Starts the frame animation of the player's fetchWheel; that view's drawable must be an
 * AnimationDrawable, or run throws ClassCastException.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter implements Runnable {
    final BlogPhotoPlayer player;

    AnimationStarter(BlogPhotoPlayer blogphotoplayer) {
        super();
        this.player = blogphotoplayer;
    }

    public final void run() {
        ((AnimationDrawable) player.fetchWheel.getDrawable()).start();
    }

}

package com.RalsaRio.main;

/**
 * Runnable form of showActionBar(), so it can be posted to a Handler.
 */
final class ControlsShowRunnable implements Runnable {
    final BlogPhotoPlayer player;
    
    ControlsShowRunnable(BlogPhotoPlayer blogphotoplayer) {
        super();
        this.player = blogphotoplayer;
    }

    public final void run() {
        player.showActionBar();
    }

}

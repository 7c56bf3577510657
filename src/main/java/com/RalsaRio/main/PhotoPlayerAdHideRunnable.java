package com.RalsaRio.main;

/**
 * Runs only the player's access$700 step. Unlike event code 3, it leaves adVisible and adLayout
 * unchanged.
 */
final class PhotoPlayerAdHideRunnable implements Runnable {
    final PhotoPlayer player;

    PhotoPlayerAdHideRunnable(PhotoPlayer paramPhotoPlayer) { super(); this.player = paramPhotoPlayer; }
    @Override
    public final void run() { PhotoPlayer.access$700(this.player); }
}

package com.RalsaRio.main;

/**
 * Runs only the player's hideControlsWithoutAnimation step. Unlike event code 3, it leaves adVisible and adLayout
 * unchanged.
 */
final class PhotoPlayerAdHideRunnable implements Runnable {
    final PhotoPlayer player;

    PhotoPlayerAdHideRunnable(PhotoPlayer paramPhotoPlayer) { super(); this.player = paramPhotoPlayer; }
    @Override
    public final void run() { PhotoPlayer.hideControlsWithoutAnimation(this.player); }
}

/*
 * Starts the frame animation of the fetch wheel's drawable, which must be an AnimationDrawable or
 * the cast throws.
 */
package com.RalsaRio.photos;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter implements Runnable {

    final ManagePhotos photos;
    AnimationStarter(ManagePhotos photos) { this.photos = photos; }

    public final void run() {
        ((AnimationDrawable) photos.fetchWheel.getDrawable ()).start ();        
    }
}

package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

// Starts the animation of the album's fetch wheel drawable.
final class AlbumAnimationStarter extends Object implements Runnable {
    final BlogAlbum album;
    AlbumAnimationStarter(BlogAlbum outer) {
        super();
        album = outer;
    }

    @Override
    public final void run() {
        // Any failure, including a drawable that is not an AnimationDrawable, is swallowed and the
        // wheel stays still.
        try {
            AnimationDrawable anim = (AnimationDrawable) album.fetchWheel.getDrawable();
            anim.start();
        } catch (ClassCastException cce) {
            // drawable is not an animation
        } catch (Exception ex) {
        }
    }
}

/*
 * Starts the frame animation of the fetchWheel image inside fetchingLayout. That image's drawable
 * must be an AnimationDrawable, or the cast throws.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.RalsaRio.photos.R;

final class PublicStatusFetchWheelRunnable implements Runnable {
    final PublicStatus status;

    PublicStatusFetchWheelRunnable(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }

    @Override
    public final void run() {
        ((AnimationDrawable)((ImageView)this.status.fetchingLayout.findViewById(R.id.fetchWheel)).getDrawable()).start();
    }
}

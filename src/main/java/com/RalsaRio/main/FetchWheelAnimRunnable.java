/*
 * Starts the frame animation of the fetch wheel image inside the owner's loading layout. It needs
 * that layout to be set and the wheel's drawable to be an AnimationDrawable, otherwise run throws.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.RalsaRio.photos.R;

final class FetchWheelAnimRunnable implements Runnable {

  final BlogCommentList owner;

  FetchWheelAnimRunnable(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void run() {
    ImageView imageView = (ImageView) owner.fetchingLayout.findViewById(R.id.fetchWheel);
    AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
    frameAnimation.start();
  }
}

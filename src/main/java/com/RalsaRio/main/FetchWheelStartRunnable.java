/*
 * Starts the fetch wheel's frame animation inside the owner's loading layout and logs which layout
 * it used. The layout must be non-null and the drawable must be an AnimationDrawable, otherwise
 * run throws.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class FetchWheelStartRunnable implements Runnable {

  final BlogCommentList owner;

  FetchWheelStartRunnable(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void run() {
    ImageView imageView = (ImageView) owner.fetchingLayout.findViewById(R.id.fetchWheel);
    ((AnimationDrawable) imageView.getDrawable()).start();
    AppLog.debug("FFM", "turning fetchview=" + owner.fetchingLayout.toString());
  }
}

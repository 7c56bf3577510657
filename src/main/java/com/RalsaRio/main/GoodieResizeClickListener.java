/*
 * On each click, toggles the clicked view between a large size and a small size, using its current
 * layout height to choose which one.
 */
package com.RalsaRio.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.RalsaRio.util.AppLog;

final class GoodieResizeClickListener implements android.view.View.OnClickListener {

  final BlogCommentList owner;

  GoodieResizeClickListener(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void onClick(View v) {
    try {
      ViewGroup.LayoutParams params = v.getLayoutParams();
      int height = params.height;

      AppLog.debug("FFM", "goodie height=" + height);

      // Sizes are dp values converted with the cache's density and rounded. At density 2.0 the
      // threshold is 160 px, so a taller view shrinks to 180 x 150 px and any other view grows to
      // 480 x 400 px.
      if (height > (int) (80 * ImageCache.density + 0.5f)) {
        v.setLayoutParams(new LinearLayout.LayoutParams((int) (90 * ImageCache.density + 0.5f), (int) (75 * ImageCache.density + 0.5f)));
      } else {
        v.setLayoutParams(new LinearLayout.LayoutParams((int) (240 * ImageCache.density + 0.5f),
            (int) (200 * ImageCache.density + 0.5f)));
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

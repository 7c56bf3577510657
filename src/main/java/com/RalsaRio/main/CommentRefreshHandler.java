/*
 * On any message, redraws the owner's current item image into its thumbnail view through the image
 * cache, attaching the item and the thumbnail click listener.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class CommentRefreshHandler extends Handler {

  final BlogCommentList owner;

  CommentRefreshHandler(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void handleMessage(Message m) {

    owner.imageCache.displayImage(owner.item.imageUrl, owner.thumbView, 4, 0, owner.item,
        owner.thumbClickListener);
  }
}

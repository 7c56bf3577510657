/*
 * Sends the cancel command to the owning activity, the same path a cancel message takes through
 * CommentMessageHandler.
 */
package com.RalsaRio.main;

import android.view.View;

final class CommentCancelClickListener implements android.view.View.OnClickListener {

  final BlogCommentList owner;

  CommentCancelClickListener(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void onClick(View v) {
    owner.sendCommand("cancel");
  }
}

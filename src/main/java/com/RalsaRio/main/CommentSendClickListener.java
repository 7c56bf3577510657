/*
 * Sends the send command to the owning activity when the attached view is clicked.
 */
package com.RalsaRio.main;

import android.view.View;

final class CommentSendClickListener implements android.view.View.OnClickListener {

  final BlogCommentList owner;

  CommentSendClickListener(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void onClick(View v) {
    owner.sendCommand("send");
  }
}

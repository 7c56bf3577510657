/*
 * Switches the owning activity into text mode when the attached view is clicked.
 */
package com.RalsaRio.main;

import android.view.View;

final class CommentTextClickListener implements android.view.View.OnClickListener {

  final BlogCommentList owner;

  CommentTextClickListener(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void onClick(View v) {
    owner.setMode("text");
  }
}

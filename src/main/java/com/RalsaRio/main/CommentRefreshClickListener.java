/*
 * When the attached view is clicked, reloads the owning activity's comments.
 */
package com.RalsaRio.main;

import android.view.View;

final class CommentRefreshClickListener implements android.view.View.OnClickListener {

  final BlogCommentList owner;

  CommentRefreshClickListener(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void onClick(View v) {
    owner.reloadComments();
  }
}

/*
 * Hands the clicked view to the owning activity's showUserMenu.
 */
package com.RalsaRio.main;

import android.view.View;

final class CommentViewClickListener implements android.view.View.OnClickListener {

  final BlogCommentList owner;

  CommentViewClickListener(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void onClick(View v) {
    owner.showUserMenu(v);
  }
}

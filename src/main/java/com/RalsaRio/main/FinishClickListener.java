/*
 * Logs the click under the FFM tag and then finishes the owning activity, closing that screen.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.util.AppLog;

final class FinishClickListener implements android.view.View.OnClickListener {

  final BlogCommentList owner;

  FinishClickListener(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void onClick(View v) {
    AppLog.debug("FFM", "clicked");
    owner.finish();
  }
}

/*
 * Opens a page under the owner's blog URL, with the owner's uid as a query parameter, through a
 * VIEW intent. Any exception from parsing the address or starting the intent is swallowed, so the
 * click then does nothing.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ViewProfileClickListener implements android.view.View.OnClickListener {

  final BlogCommentList owner;

  ViewProfileClickListener(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void onClick(View v) {
    try {
      Uri uri = Uri.parse(owner.blogUrl + "iui/wcmts.php?uid=" + owner.uid);
      Intent FFMWebIntent = new Intent("android.intent.action.VIEW", uri);
      owner.startActivity(FFMWebIntent);
    } catch (Exception e) {
    }
  }
}

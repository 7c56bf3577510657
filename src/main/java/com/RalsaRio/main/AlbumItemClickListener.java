/*
 * On a click inside an album list row, takes the file name from the row's album image, or from the
 * row's own tag when the image is missing, closes the pop-up menu and opens that user's profile.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.QuickAction;

final class AlbumItemClickListener implements android.view.View.OnClickListener {

  final BlogCommentList owner;
  private final QuickAction menu;

  AlbumItemClickListener(BlogCommentList activity, QuickAction item)

  {
    owner = activity;
    menu = item;

  }

  @Override
  public final void onClick(View v) {
    ClickableImage thumb = (ClickableImage) v.findViewById(R.id.albumImage);
    String filename;
    if (thumb == null)
      filename = (String) v.getTag();
    else
      filename = (String) thumb.getTagData();
    menu.dismiss();
    owner.openUserProfile(filename);
  }
}

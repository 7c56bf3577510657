/*
 * Opens the photo player for the BlogItem stored as the clicked view's tag, passing its thumbnail
 * URL, iui URL and name as the thumb, iuiurl and itnm extras.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.object.BlogItem;

final class PhotoPlayerClickListener implements android.view.View.OnClickListener {

  final BlogCommentList owner;

  PhotoPlayerClickListener(BlogCommentList activity) {

    owner = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent i = new Intent(owner.context, FFMPhotoPlayer.class);
    i.setFlags(131072);
    Bundle bundle = new Bundle();
    // The view's tag must be a BlogItem, otherwise the cast throws before anything starts.
    BlogItem item = (BlogItem) v.getTag();
    bundle.putString("thumb", item.thumbUrl);
    bundle.putString("iuiurl", item.iuiUrl);
    bundle.putString("itnm", item.name);
    i.putExtras(bundle);
    owner.startActivity(i);
  }
}

/*
 * Opens the user profile screen for the MediaInfo stored as the clicked view's tag, passing its id
 * and URL as uid and unm along with a blog address.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class UserProfileClickListener implements android.view.View.OnClickListener {

  final BlogCommentList owner;

  UserProfileClickListener(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void onClick(View v) {
    MediaInfo info = (MediaInfo) v.getTag();
    // The blog address is built with the media name as the first label of the host.
    String blog = "http://" + info.mediaName + ".mediashare.example/";
    Intent i = new Intent(owner.context, FFMUserProfile.class);
    i.setFlags(131072);
    Bundle bundle = new Bundle();
    bundle.putString("uid", info.mediaId);
    bundle.putString("unm", info.mediaUrl);
    bundle.putString("blog", blog);
    i.putExtras(bundle);
    owner.startActivity(i);
  }
}

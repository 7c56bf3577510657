/*
 * Opens comments in "like" mode for the row in the clicked view's Integer tag, with no sign-in
 * check.
 */
package com.RalsaRio.main;

import android.view.View;

final class FollowListLikeClickListener
  implements View.OnClickListener
{
  final FFMFollowList followList;
  
  FollowListLikeClickListener(FFMFollowList list) {followList = list;}
  
  @Override
  public final void onClick(View view)
  {
    Integer tag = (Integer)view.getTag();
    followList.openComments("like", tag);
  }
}

/*
 * Opens the comments view in "input" mode for the row whose position is the clicked view's Integer
 * tag, but only for a signed-in user; otherwise it shows a toast.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.Toast;

final class FollowListInputClickListener
  implements View.OnClickListener
{
  final FFMFollowList followList;
  
  FollowListInputClickListener(FFMFollowList list) {followList = list;}
  
  @Override
  public final void onClick(View view)
  {
    if (followList.user == null)
    {
      Toast.makeText(followList.context, "You aren't signed in.", Toast.LENGTH_SHORT).show();
    }
    else
    {
      Integer tag = (Integer)view.getTag();
      followList.openComments("input", tag);
    }
  }
}

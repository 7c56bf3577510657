/*
 * Opens FriendList showing the signed-in user's followings, passing the user's sdir as "uid", the
 * name as "uname" and profile as true; with no user it only shows a toast.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

final class FollowingsClickListener
  implements View.OnClickListener
{
  final FFMFollowList followList;
  
  FollowingsClickListener(FFMFollowList list) {followList = list;}
  
  @Override
  public final void onClick(View view)
  {
    if (followList.user == null)
    {
      Toast.makeText(followList.context, "You aren't signed in.", Toast.LENGTH_SHORT).show();
    }
    else
    {
      Intent intent = new Intent(followList.context, FriendList.class);
      intent.setFlags(131072);
      Bundle bundle = new Bundle();
      // user.sdir and user.name are read only after the null check above, so this branch always
      // has a signed-in user.
      bundle.putString("uid", followList.user.sdir);
      bundle.putString("uname", followList.user.name);
      bundle.putBoolean("profile", true);
      bundle.putString("type", "followings");
      intent.putExtras(bundle);
      followList.startActivity(intent);
    }
  }
}

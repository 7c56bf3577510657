/*
 * Opens FFMUserProfile for the user behind the clicked row, taken from the row's JSON item by the
 * view's Integer tag; a missing tag, null item or missing key does nothing.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

final class ProfileClickListener
  implements View.OnClickListener
{
  final FFMFollowList followList;
  
  ProfileClickListener(FFMFollowList list) {followList = list;}
  
  @Override
  public final void onClick(View view)
  {
    Integer tag = (Integer)view.getTag();
    if (tag == null) {
      return;
    }
    JSONObject item = (JSONObject)followList.items.get(tag);
    if (item != null) {
      try
      {
        String userId = item.getString("uid");
        String userName = item.getString("unm");
        String blogUrl = item.getString("blog");
        // Modes 9 and 1 show the "m"-prefixed user instead, but uid, unm and blog are still read
        // first, so both sets of keys must exist or the click does nothing.
        if ((followList.listType == 9) || (followList.listType == 1))
        {
          blogUrl = item.getString("mblog");
          userName = item.getString("munm");
          userId = item.getString("muid");
        }
        Intent intent = new Intent(followList.context, FFMUserProfile.class);
        intent.setFlags(131072);
        Bundle bundle = new Bundle();
        bundle.putString("uid", userId);
        bundle.putString("unm", userName);
        bundle.putString("blog", blogUrl);
        intent.putExtras(bundle);
        followList.startActivity(intent);
      }
      catch (Exception ex)
      {
        
      }
    }
  }
}

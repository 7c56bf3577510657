/*
 * Toggles the like on a row for a signed-in user. The clicked view's tag gives the row position,
 * the row's "lbm" value picks the action, and LikeTask runs with that action and the position.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.Toast;

import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

final class LikeClickListener
  implements View.OnClickListener
{
  final FFMFollowList followList;
  
  LikeClickListener(FFMFollowList list) {followList = list;}
  
  @Override
  public final void onClick(View view)
  {
    if (followList.user == null) {
      Toast.makeText(followList.context, "You aren't signed in.", Toast.LENGTH_SHORT).show();
    } else {
      try
      {
        Integer tag = (Integer)view.getTag();
        AppLog.debug("FFM", "like button clicked=" + tag);
        // A missing "lbm" key or a bad position throws here, and the click then does nothing.
        Integer likedByMe = ((JSONObject)followList.items.get(tag)).getInt("lbm");
        LikeTask likeTask = LikeTask.instance(followList);
        // Toggle: unlike when already liked, otherwise like
        if (likedByMe != null && likedByMe.intValue() == 1) {
          // The arguments are the action, 0 to unlike or 1 to like, followed by the row position.
          likeTask.execute(new Integer[]{Integer.valueOf(0), tag});
        } else {
          likeTask.execute(new Integer[]{Integer.valueOf(1), tag});
        }
      }
      catch (Exception ex)
      {
        
      }
    }
  }
}

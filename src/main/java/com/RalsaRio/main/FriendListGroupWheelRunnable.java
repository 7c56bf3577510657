/*
 * Finds the wheelAnim image inside FriendListGroupList's fetchingLayout and starts its frame
 * animation. The image must exist and hold an AnimationDrawable; otherwise the log call or the
 * cast throws.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class FriendListGroupWheelRunnable implements Runnable
{
	final FriendListGroupList groupList;
	FriendListGroupWheelRunnable(FriendListGroupList friendlistgrouplist)
	{
		groupList=friendlistgrouplist;
	}
    public final void run()
    {
	ImageView imgview=(ImageView)groupList.fetchingLayout.findViewById(R.id.wheelAnim);
	AppLog.verbose("imgview", imgview.toString());
	AnimationDrawable ad=(AnimationDrawable)imgview.getDrawable();
	AppLog.verbose("frame", ad.toString());
	ad.start();
    }

   
}

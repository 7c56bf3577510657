/*
 * Click listener that finishes the FriendList activity, keeping whatever result it already set.
 */
package com.RalsaRio.main;

import android.view.View;

final class FriendListCloseListener implements View.OnClickListener
{
	final FriendList friendList;
	FriendListCloseListener(FriendList friendlist)
	{
		friendList=friendlist;
	}
    public final void onClick(View view)
    {
    	friendList.finish();
    }

}

package com.RalsaRio.main;

import android.view.View;

/**
 * Closes the group list activity without calling returnSelection.
 */
final class FriendListGroupCloseListener implements View.OnClickListener
{
	final FriendListGroupList groupList;
	FriendListGroupCloseListener(FriendListGroupList friendlistgrouplist)
	{
		groupList=friendlistgrouplist;
	}
    public final void onClick(View view)
    {
    	groupList.finish();
    }

}

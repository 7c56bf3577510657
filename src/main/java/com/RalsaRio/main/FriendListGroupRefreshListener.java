package com.RalsaRio.main;

import android.view.View;

/**
 * A click ends the group list screen through returnSelection.
 */
final class FriendListGroupRefreshListener implements View.OnClickListener
{
	final FriendListGroupList groupList;
	FriendListGroupRefreshListener(FriendListGroupList friendlistgrouplist)
	{
		groupList=friendlistgrouplist;
	}
    public final void onClick(View view)
    {
    	groupList.returnSelection();
    }

}

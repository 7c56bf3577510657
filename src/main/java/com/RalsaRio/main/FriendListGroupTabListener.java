/*
 * Switches FriendListGroupList between its three tabs by comparing the clicked view: all friends,
 * friend groups or search. The header select-all checkbox is hidden on every tab change.
 */
package com.RalsaRio.main;

import android.view.View;

final class FriendListGroupTabListener implements View.OnClickListener
{
	final FriendListGroupList groupList;
	
	FriendListGroupTabListener(FriendListGroupList friendlistgrouplist)
	{
		groupList = friendlistgrouplist;

	}
    public void onClick(View view)
    {
		groupList.titleCheckBox.setVisibility(View.GONE);
        if(view == groupList.allTab)
        {
        	
            // Only the all tab sets needsRefresh before refreshList; the groups tab calls
            // refreshList without it.
            groupList.action = "all";
            groupList.needsRefresh = true;
            groupList.refreshList();
        } else
        if(view == groupList.groupTab)
        {
            groupList.action = "groupList";
            groupList.refreshList();
        } else
        if(view == groupList.searchTab){
        	// The search tab loads nothing: it hides the list, shows the search row and retitles
        	// the screen.
        	groupList.action = "search";
            groupList.listLayout.setVisibility(View.GONE);
            groupList.searchRow.setVisibility(View.VISIBLE);
            groupList.titleView.setText("Search Friends");
        	groupList.updateTabs();
        }
    }

	
}

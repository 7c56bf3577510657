/*
 * Handles the header select-all checkbox of FriendListGroupList, which always empties selectedIds
 * first. When checked, it refills selectedIds with loaded ids up to the 20-item cap, sets
 * checkAll, shows the footer and redraws the rows. When unchecked, the selection stays empty and
 * the footer is hidden.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.CheckBox;

import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.ToastHelper;

final class FriendListGroupSelectAllListener implements View.OnClickListener
{
	final FriendListGroupList groupList;
	FriendListGroupSelectAllListener(FriendListGroupList list)
	{
		groupList = list;
	}
	
    public final void onClick(View view)
    {
    	AppLog.verbose("view clicked", view.toString());
    	// The list is cleared in place, not replaced, so selectedIds must already exist when the
    	// box is checked.
    	if(groupList.selectedIds!=null && groupList.selectedIds.size()>0){
    		groupList.selectedIds.clear();
    	}
    	if(((CheckBox)view).isChecked()){
     		AppLog.verbose("view checked", view.toString());
            groupList.checkAll = true;
            int cnt = 0;
            cnt = groupList.friendIds.size();
            // at most 20 friends can be selected
            if(groupList.friendIds.size()>=20)
            {
                ToastHelper.showToast(groupList.context, "Only 20 friends can be selected now.");
                // Example: with 35 friends loaded, positions 0 to 19 are added and a toast is
                // shown. With exactly 20 loaded, the toast also shows.
                cnt = 20;
            }
    		for(int i=0;i<cnt;i++){
    			groupList.selectedIds.add(groupList.friendIds.get(i));
    		}
    	}else{
		    	AppLog.verbose("view unchecked", view.toString());
		    	groupList.checkAll=false;

    	}
    	if(groupList.checkAll){
    		groupList.footerLayout.setVisibility(View.VISIBLE);
    		groupList.friendAdapter.notifyDataSetChanged();
    	}else{
            groupList.footerLayout.setVisibility(View.GONE);
    	}
    }

}

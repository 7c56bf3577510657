/*
 * Toggles one friend's selection in FriendListGroupList when a row checkbox is clicked. The row
 * position, found from the clicked view, picks the id from friendIds. selectedIds is capped at 20
 * entries, and the footer is shown while anything is selected. Any single toggle clears the
 * select-all state.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.CheckBox;

import com.RalsaRio.util.ToastHelper;

final class FriendListGroupCheckListener implements View.OnClickListener
{
	final FriendListGroupList groupList;
	FriendListGroupCheckListener(FriendListGroupList friendlistgrouplist)
	{
		groupList=friendlistgrouplist;
	}
    public final void onClick(View view)
    {
    	Integer pos=groupList.listView.getPositionForView(view);
    	String userId =(String) groupList.friendIds.get(pos);
     	if(groupList.selectedIds!=null && userId!=null){
    	if(((CheckBox)view).isChecked()&&!groupList.selectedIds.contains(userId)){
    		// The 21st pick is refused: a toast is shown and the box is unchecked again.
    		// selectedIds therefore never grows past 20 through this listener.
    		if(groupList.selectedIds.size() >= 20){
    			ToastHelper.showToast(groupList.context, "Only 20 friends can be selected now.");
    			((CheckBox)view).setChecked(false);
    			return;
    		}
			groupList.selectedIds.add(userId);
    		((CheckBox)view).setChecked(true);
    	}else if(!((CheckBox)view).isChecked()&&groupList.selectedIds.contains(userId)){
    		groupList.selectedIds.remove(userId);
    		((CheckBox)view).setChecked(false);
    	}
    	if(groupList.selectedIds.size()>0){
    		groupList.footerLayout.setVisibility(View.VISIBLE);
    	}else{
            groupList.footerLayout.setVisibility(View.GONE);
    	}
     	}
    	// After any single change, not every friend counts as selected, so the header checkbox is
    	// cleared.
    	if(groupList.checkAll){
    		groupList.checkAll = false;
    		groupList.titleCheckBox.setChecked(false);
    	}
    }

}

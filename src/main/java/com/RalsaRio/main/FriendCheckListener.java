/*
 * Keeps FriendList.selectedIds in step with the checkbox rows: the clicked checkbox's list
 * position maps to a uid in friendIds, which is added or removed by its checked state, and the
 * footer shows only while something is selected. Any individual click clears the select-all state.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.CheckBox;

final class FriendCheckListener
        implements android.view.View.OnClickListener {
	final FriendList friendList;
    @Override
    public final void onClick(View view) {
    	Integer fIdx = friendList.listView.getPositionForView(view);
        String uid = (String)friendList.friendIds.get(fIdx);
        if (friendList.selectedIds != null && uid != null) {
        	// The contains checks keep duplicates out and make a repeated click in the same state
        	// change nothing.
        	if (((CheckBox)view).isChecked() && !friendList.selectedIds.contains(uid)) {
        		friendList.selectedIds.add(uid);        		
        		((CheckBox)view).setChecked(true);           		
        	} else if (!((CheckBox)view).isChecked() && friendList.selectedIds.contains(uid)) {
           		friendList.selectedIds.remove(uid);        		
        		((CheckBox)view).setChecked(false);           		
        	}
    		if (friendList.selectedIds.size() > 0) {
    			friendList.footerLayout.setVisibility(View.VISIBLE);
    		} else {
    			friendList.footerLayout.setVisibility(View.GONE);
    		}
        }
		if (friendList.allChecked) {
    		friendList.allChecked = false; 
    		friendList.titleCheckBox.setChecked(false);
		}
    }

    FriendCheckListener(FriendList fll) {
        friendList = fll;
    }
}

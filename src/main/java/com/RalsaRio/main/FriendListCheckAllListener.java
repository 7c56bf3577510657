/*
 * Handles the select-all checkbox of FriendList. Each click replaces selectedIds with a new list.
 * The list is filled with every loaded friend id when the box is checked and left empty otherwise.
 * The footer is then shown or hidden to match.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.CheckBox;

import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

final class FriendListCheckAllListener implements View.OnClickListener
{
	final FriendList friendList;
	FriendListCheckAllListener(FriendList friendlist)
	{
		friendList=friendlist;
	}
    public final void onClick(View view)
    {
    	AppLog.verbose("view clicked", view.toString());
    	// A fresh list is made on every click, so earlier single selections are dropped either
    	// way.
    	friendList.selectedIds=new ArrayList<String>();
    	if(((CheckBox)view).isChecked()){
    		AppLog.verbose("view checked", view.toString());
    		friendList.allChecked=true;
    		for(int i=0;i<friendList.friendIds.size();i++){
    			friendList.selectedIds.add(friendList.friendIds.get(i));
    		}
    	}else{
    		AppLog.verbose("view unchecked", view.toString());
    		friendList.allChecked=false;
    	}
    	if(friendList.allChecked){
    		friendList.footerLayout.setVisibility(View.VISIBLE);
    		// Redrawing the rows lets each row checkbox pick up its state from selectedIds.
    		friendList.friendAdapter.notifyDataSetChanged();
    	}else{
            friendList.footerLayout.setVisibility(View.GONE);
    	}
    }

}

/*
 * Starts a friend search in FriendListGroupList. The typed text becomes searchKey, the keyboard is
 * closed, and refreshList runs with action set to search. Empty input only shows a centered toast.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

final class FriendListGroupSearchListener implements View.OnClickListener
{

	final FriendListGroupList groupList;
	FriendListGroupSearchListener(FriendListGroupList friendlistgrouplist)
	{
		groupList = friendlistgrouplist;
	}
    public void onClick(View view)
    {
    	// action is set to search before the input check, so it stays search even when the input
    	// is rejected.
    	groupList.action = "search";
    	groupList.searchKey = groupList.searchField.getText().toString();
        if(groupList.searchKey == null || groupList.searchKey.length() == 0)
        {
        	Toast toast = Toast.makeText(groupList.context, "Please enter a name to search.", Toast.LENGTH_LONG);
            // Gravity 17 is Gravity.CENTER (CENTER_VERTICAL 16 plus CENTER_HORIZONTAL 1), and the
            // offsets are half the toast's defaults.
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }

        InputMethodManager inputmethodmanager = (InputMethodManager)groupList.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard that was opened for searchField before the list reloads.
        inputmethodmanager.hideSoftInputFromWindow(groupList.searchField.getWindowToken(), 0);
        groupList.refreshList();
    }

}

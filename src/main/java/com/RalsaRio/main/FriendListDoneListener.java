/*
 * Ends FriendList by returning the chosen friend ids to the calling activity with RESULT_OK.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class FriendListDoneListener implements View.OnClickListener
{
	final FriendList friendList;
	FriendListDoneListener(FriendList friendlist)
	{
		friendList=friendlist;
	}
    public final void onClick(View view)
    {
    	Bundle bnd=new Bundle();
    	// selectedIds must not be null here. With nothing selected the bundle stays empty, so the
    	// caller gets RESULT_OK without an lst extra.
    	if(friendList.selectedIds.size()>0){
    	bnd.putStringArrayList("lst", friendList.selectedIds);
    	}
    	Intent intent =new Intent();
    	intent.putExtras(bnd);
    	friendList.setResult(Activity.RESULT_OK, intent);
    	friendList.finish();
    }
}

/*
 * Handles messages on the looper it was created on. Messages whose arg1 is 1 go to updateUserImage
 * on the group list, and all others are ignored.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

	final class FriendListGroupHandler extends Handler
	{
		final FriendListGroupList groupList;
	
		FriendListGroupHandler(FriendListGroupList friendlistgrouplist)
		{
			groupList=friendlistgrouplist;
			
		}
		public final void handleMessage(Message message)
		{
			if(message.arg1 == 1)
				groupList.updateUserImage(message);
		}

		
	}

package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every message to FriendList.handleFriendMessage.
 */
final class FriendListHandler extends Handler {
    final FriendList friendList;

    @Override
    public final void handleMessage(Message msg) {
    	FriendList.handleFriendMessage(friendList, msg);
    }
    
    FriendListHandler(FriendList ff) {
    	friendList = ff;
    }
}

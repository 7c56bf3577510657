/*
 * Handler bound to a FriendList; handleMessage runs on the thread of the Looper it was created
 * with.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every message to FriendList.updateUserImage.
 */
final class FriendListHandler extends Handler {
    final FriendList friendList;

    @Override
    public final void handleMessage(Message msg) {
    	friendList.updateUserImage(msg);
    }
    
    FriendListHandler(FriendList ff) {
    	friendList = ff;
    }
}

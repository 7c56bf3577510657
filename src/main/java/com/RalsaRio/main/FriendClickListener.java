/*
 * Opens the FFMUserProfile activity for a friend, taking the uid from the tapped logo's tag data
 * or else from the row position in friendIds, and passing the uid, title and a blog address built
 * from the cached BlogDetails. Friends missing from userCache are ignored.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class FriendClickListener implements android.view.View.OnClickListener {
    final FriendList friendList;

    @Override
    public final void onClick(View view) {
        String uid;
        
        if (view.getId() == R.id.userLogo) {
        	ClickableImage inview = (ClickableImage)view;
            uid = (String) inview.getTagData();
        } else {
	        Integer fIdx = friendList.listView.getPositionForView(view);
	        uid = (String)friendList.friendIds.get(fIdx);
        }
    	BlogDetails blogInfo = friendList.userCache.get(uid);
    	if (blogInfo != null) {
    		AppLog.debug("FFM","friend selected="+uid);
        	Intent profileIntent = new Intent(friendList.context, FFMUserProfile.class);
    		// REORDER_TO_FRONT brings an existing profile activity forward instead of stacking a
    		// new one.
    		profileIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		Bundle b = new Bundle();
    		b.putString("uid", uid);
    		b.putString("unm", blogInfo.title);
    		b.putString("blog", "http://"+blogInfo.date+".snapshare.example/");
    		profileIntent.putExtras(b);
    		friendList.startActivity(profileIntent);
    	}
     }

    FriendClickListener(FriendList fll) {
        friendList = fll;
    }
}

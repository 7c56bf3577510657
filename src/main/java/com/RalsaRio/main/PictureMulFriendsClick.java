/*
 * Opens the signed-in user's followings in FriendList, or shows a short toast when there is no
 * session.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

final class PictureMulFriendsClick
    implements android.view.View.OnClickListener
{

    final FFMPictureMulList list;

    PictureMulFriendsClick(FFMPictureMulList picturemullist)
    {
        list = picturemullist;
    }

    public final void onClick(View view)
    {
    	// session is read at click time, so a sign-in made after this handler was built is seen.
    	if (list.session == null) {
    		Toast.makeText(list.context, "You aren't signed in.", Toast.LENGTH_SHORT).show();
    	} else {
    		Intent intent = new Intent(list.context, FriendList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Bundle bundle = new Bundle();
			bundle.putString("uid", list.session.sdir);
			bundle.putString("uname", list.session.name);
			bundle.putBoolean("profile", true);
			bundle.putString("type", "followings");
			intent.putExtras(bundle);
			list.startActivity(intent);
    	}
    }
}

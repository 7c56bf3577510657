/*
 * Opens the current user's profile, or the login screen when no user settings exist.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class PictureListProfileClick
    implements android.view.View.OnClickListener
{

    final FFMPictureList list;

	PictureListProfileClick(FFMPictureList baseitemlist) {
		super();
		list = baseitemlist;
	}

	@Override
	public final void onClick(View view) {
		// Settings are read again on each click, so a login or logout since the last click is
		// picked up.
		list.user = FFMApp.getUserSettings();
		if (list.user == null) {
			// log in
			Intent intent1 = new Intent(list.context, LoginActivity.class);
			// Request code 34 is handed back with the login result to the list's onActivityResult.
			list.startActivityForResult(intent1, 34);
		} else {
			Intent intent = new Intent(list.context, FFMUserProfile.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Bundle bundle = new Bundle();
			bundle.putString("uid", list.user.sdir);
			bundle.putString("unm", list.user.name);
			bundle.putString("blog", list.user.blog);
			intent.putExtras(bundle);
			list.startActivity(intent);
		}
	}
}

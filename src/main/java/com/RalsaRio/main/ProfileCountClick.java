/*
 * Click handler for the profile's count fields, chosen by the clicked view's String tag. Each
 * known tag except cmtcnt opens a list screen for the viewed profile with its uid and uname;
 * cmtcnt calls showComments instead. An unknown tag does nothing, and a null tag throws.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ProfileCountClick implements View.OnClickListener {
	final FFMUserProfile profile;

	@Override
	public final void onClick(View view) {
		String str = (String)view.getTag();
		Intent intent;
		Bundle bundle;
		// piccnt opens BlogAlbum with item type SS and source 6. It marks the album non-public
		// only when the viewed uid equals the signed-in user's sdir.
		if (str.equals("piccnt")) {
			intent = new Intent(profile.context, BlogAlbum.class);
			intent.setFlags(131072);
			bundle = new Bundle();
			bundle.putString("uid", profile.profileUid);
			bundle.putString("uname", profile.profileUsername);
			bundle.putString("item_type", "SS");
			if ((profile.loggedUser != null)
				&& (profile.profileUid
					.equals(profile.loggedUser.sdir)))
				bundle.putBoolean("public", false);
			else
				bundle.putBoolean("public", true);
			bundle.putInt("source", 6);
			intent.putExtras(bundle);
			profile.startActivity(intent);
		} else if (str.equals("cmtcnt")) {
			profile.showComments();
		} else if (str.equals("likecnt")) {
			// likecnt opens WallpaperList with type SS and manage 4, and sets no public flag.
			intent = new Intent(profile.context, WallpaperList.class);
			intent.setFlags(131072);
			bundle = new Bundle();
			bundle.putString("uid", profile.profileUid);
			bundle.putString("uname", profile.profileUsername);
			bundle.putString("type", "SS");
			bundle.putInt("manage", 4);
			intent.putExtras(bundle);
			profile.startActivity(intent);
		} else if (str.equals("friendcnt")) {
			// friendcnt, flwcnt and flwingcnt all open FriendList with profile set to true. They
			// differ only in the type extra: it is absent for friendcnt, followers for flwcnt and
			// followings for flwingcnt.
			intent = new Intent(profile.context, FriendList.class);
			intent.setFlags(131072);
			bundle = new Bundle();
			bundle.putString("uid", profile.profileUid);
			bundle.putString("uname", profile.profileUsername);
			bundle.putBoolean("profile", true);
			intent.putExtras(bundle);
			profile.startActivity(intent);
		} else if (str.equals("flwcnt")) {
			intent = new Intent(profile.context, FriendList.class);
			intent.setFlags(131072);
			bundle = new Bundle();
			bundle.putString("uid", profile.profileUid);
			bundle.putString("uname", profile.profileUsername);
			bundle.putBoolean("profile", true);
			bundle.putString("type", "followers");
			intent.putExtras(bundle);
			profile.startActivity(intent);
		} else if (str.equals("flwingcnt")) {
			intent = new Intent(profile.context, FriendList.class);
			intent.setFlags(131072);
			bundle = new Bundle();
			bundle.putString("uid", profile.profileUid);
			bundle.putString("uname", profile.profileUsername);
			bundle.putBoolean("profile", true);
			bundle.putString("type", "followings");
			intent.putExtras(bundle);
			profile.startActivity(intent);
		}
	}

	ProfileCountClick(FFMUserProfile p) {
		profile = p;
	}
}

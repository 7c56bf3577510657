/*
 * Click handler shared by the add-friend and follow buttons, told apart by view id. Signed-out
 * users get a toast. On their own profile, the buttons open the profile web page or invite
 * friends. On another profile, they show the add-friend popup or toggle following through
 * updateFollow with stop or follow.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.Toast;

import com.RalsaRio.photos.R;

final class FriendActionClick implements View.OnClickListener {
	final FFMUserProfile profile;

	@Override
	public final void onClick(View view) {
		if (null == profile.loggedUser) {
			Toast.makeText(profile.context, "You are not signed in.", Toast.LENGTH_SHORT).show();
		} else {
			switch (view.getId()) {
			case R.id.addfriendbtn:
				if (profile.loggedUser != null
						&& profile.loggedUser.sdir.equals(profile.profileUid)) {
					profile.openProfileWeb();
				} else {
					profile.showAddFriendPopup();
				}
				break;
			case R.id.followuser:
				if (profile.loggedUser != null
						&& profile.loggedUser.sdir.equals(profile.profileUid))
					profile.inviteFriends();
				else if (profile.following)
					profile.updateFollow("stop", null);
				else
					profile.updateFollow("follow", null);
				break;
			}
		}
	}

	FriendActionClick(FFMUserProfile p) {
		profile = p;
	}
}

/*
 * Click handler for the snap message button. Signed-out users get a toast. On their own profile,
 * it opens SnapMsgList; on anyone else's, it shows the photo source menu anchored to moreBlogIcon.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class SnapMsgClick implements View.OnClickListener {
	final FFMUserProfile profile;

	SnapMsgClick(FFMUserProfile p) {
		profile = p;
	}

	@Override
	public final void onClick(View view) {
		if (null == profile.loggedUser) {
			Toast.makeText(profile.context, "You are not signed in.", Toast.LENGTH_SHORT).show();
		} else if (profile.loggedUser != null
				&& profile.loggedUser.sdir.equals(profile.profileUid)) {
			Intent intent = new Intent(profile.context, SnapMsgList.class);
			intent.setFlags(131072);
			profile.startActivity(intent);
		} else {
			profile.showPhotoSourceMenu(profile.moreBlogIcon);
		}
	}
}

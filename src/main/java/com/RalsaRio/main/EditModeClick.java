/*
 * Click handler that toggles the profile's edit mode, using the refreshing flag as its state.
 * Turning edit mode on only sets the flag. Turning it off also opens the profile web page, using
 * the signed-in user's myblog address when the profile is their own.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class EditModeClick implements View.OnClickListener {
	final FFMUserProfile profile;

	@Override
	public final void onClick(View view) {
		try {
			if (profile.refreshing) {
				profile.refreshing = false;
				profile.setEditMode(false);
				String url = profile.blogUrl + "iui/wprof.php?uid=" + profile.profileUid;
				if (profile.loggedUser != null && profile.loggedUser.sdir.equals(profile.profileUid))
					url = profile.loggedUser.myblog + "v=2.851q5";
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				profile.startActivity(intent);
			} else {
				profile.refreshing = true;
				profile.setEditMode(true);
			}
		} catch (Exception e) {
		}
	}

	EditModeClick(FFMUserProfile p) {
		profile = p;
	}
}

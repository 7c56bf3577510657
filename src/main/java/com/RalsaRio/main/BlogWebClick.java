/*
 * Click handler that opens the profile's blog page in an external viewer through ACTION_VIEW. For
 * another user's profile, the URL is built from blogUrl and the profile uid. When the signed-in
 * user views their own profile, their myblog URL is used instead.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class BlogWebClick implements android.view.View.OnClickListener {
	final FFMUserProfile profile;

	BlogWebClick(final FFMUserProfile profile) {
		this.profile = profile;
	}
	
	@Override
	public final void onClick(View v) {
		try {
			String url = profile.blogUrl + "iui/wblog.php?uid="
					+ profile.profileUid;
			if (profile.loggedUser != null
					&& profile.loggedUser.sdir.equals(profile.profileUid)) {
				url = profile.loggedUser.myblog;
			}
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			profile.startActivity(intent);
		} catch (Exception ignored) {
			
		}
	}

}

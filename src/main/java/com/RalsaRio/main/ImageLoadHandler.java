/*
 * Handler that shows the profile owner's logo. It passes the string in msg.obj to
 * imageLoader.displayImage, along with the userLogo view, the default userlogo drawable, the
 * profile uid and the logo click listener.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

import com.RalsaRio.photos.R;

final class ImageLoadHandler extends Handler {
	final FFMUserProfile profile;

	ImageLoadHandler(FFMUserProfile p) {
		profile = p;
	}

	@Override
	public final void handleMessage(Message msg) {
		String str = (String) msg.obj;
		profile.imageLoader.displayImage(str,
			profile.userLogo, 4, R.drawable.userlogo,
			profile.profileUid, profile.logoClickListener);
	}
}

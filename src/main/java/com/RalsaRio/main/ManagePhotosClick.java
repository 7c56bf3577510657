/*
 * Menu action that dismisses the chat options menu and opens ManagePhotos for the signed-in user
 * with request code 4. It passes that user's sdir and hash as user_id and hash_code, plus fixed
 * confirm and manage values.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.photos.ManagePhotos;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class ManagePhotosClick implements View.OnClickListener {
	final FFMUserProfile profile;
	private final ChatOptionsQuickAction menu;

	@Override
	public final void onClick(View view) {
		menu.dismiss();
		Intent manageActivity = new Intent(profile.context,
			ManagePhotos.class);
		Bundle bundle = new Bundle();
		// loggedUser must be non-null here, or the click throws.
		bundle.putString("user_id", profile.loggedUser.sdir);
		bundle.putString("hash_code", profile.loggedUser.hash);
		bundle.putInt("confirm", 1);
		bundle.putInt("manage", 2);
		manageActivity.putExtras(bundle);
		profile.startActivityForResult(manageActivity, 4);
	}

	ManagePhotosClick(FFMUserProfile p, ChatOptionsQuickAction chatQuickAction) {
		profile = p;
		menu = chatQuickAction;
	}
}

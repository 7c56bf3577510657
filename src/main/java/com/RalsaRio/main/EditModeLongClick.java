/*
 * Long-press handler that flips the profile's refreshing flag and edit mode together, without
 * opening any page. It returns true, so the long press counts as consumed.
 */
package com.RalsaRio.main;

import android.view.View;

final class EditModeLongClick implements View.OnLongClickListener {
	final FFMUserProfile profile;

	@Override
	public final boolean onLongClick(View view) {
		if (profile.refreshing) {
			profile.refreshing = false;
			profile.setEditMode(false);
		} else {
			profile.refreshing = true;
			profile.setEditMode(true);
		}
		return true;
	}

	EditModeLongClick(FFMUserProfile p) {
		profile = p;
	}
}

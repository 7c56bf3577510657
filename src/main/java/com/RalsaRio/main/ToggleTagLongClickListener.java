/*
 * Long-click handler that flips the activity's title-tag flag, setting or removing the tag-frame
 * background, then saves the new flag under "ttltag" in the activity's preferences.
 */
package com.RalsaRio.main;

import android.content.SharedPreferences;
import android.view.View;

import com.RalsaRio.photos.R;

final class ToggleTagLongClickListener implements View.OnLongClickListener {

	final ItemActionBaseActivity activity;

	ToggleTagLongClickListener(ItemActionBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		if (activity.showTitleTag) {
			activity.showTitleTag = false;
			activity.titleBackgroundLayout.setBackgroundDrawable(null);			
	    } else {
	    	activity.showTitleTag = true;
			activity.titleBackgroundLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.picturetagframe));
		}
		
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putBoolean("ttltag", activity.showTitleTag);
		editor.commit();
		
		// Returning false leaves the long press unconsumed, so the view's click can still fire on
		// release.
		return false;
	}
}

/*
 * Handles taps on tag rows after closing the options popup. A tap on a title opens WallpaperList
 * searching that tag. A tap on the delete button opens the comment menu for the tag.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.PlayerMoreOptionsQuickAction;
import com.RalsaRio.util.AppLog;

final class TagClickListener implements View.OnClickListener {
	final ItemActionBaseActivity activity;
	private final PlayerMoreOptionsQuickAction quickAction;
	
	TagClickListener(ItemActionBaseActivity activity, PlayerMoreOptionsQuickAction quickAction) {
		this.activity=activity;
		this.quickAction=quickAction;
	}
	
	public final void onClick(View v) {
		quickAction.dismiss();
		if (v.getId()==R.id.title) {
			// The cast needs the TextView's text to be a String, so a styled text would throw
			// here.
			String tag=(String)((TextView)v).getText();
			// The first character is dropped, so text of length 1 or less is ignored because
			// nothing would remain.
			if (tag!=null && tag.length()>1) {
				tag=tag.substring(1);
				AppLog.debug("FFM", "search tag="+tag);
				// REORDER_TO_FRONT reuses an existing WallpaperList. index tag, type SS and manage
				// 3 are the search extras it reads.
				Intent tagIntent = new Intent(activity.context, WallpaperList.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle bundle = new Bundle();
				bundle.putString("index", "tag");
				bundle.putString("type", "SS");
				bundle.putString("key", tag);
				bundle.putInt("manage", 3);
				tagIntent.putExtras(bundle);
				activity.startActivity(tagIntent);
			}
		}
		else if (v.getId()==R.id.delete) {
			// The delete view has no text of its own, so the tag is read from the title sibling in
			// the same parent LinearLayout.
			String tag=(String)((TextView)((LinearLayout)v.getParent()).findViewById(R.id.title)).getText();
			if (tag!=null && tag.length()>1) {
				tag=tag.substring(1);
				AppLog.debug("FFM", "delete tag="+tag);
				// The menu is anchored to the activity's fetchingLayout and given the trimmed tag.
				activity.showCommentMenu(activity.fetchingLayout, tag);
			}
		}
	}
}

/*
 * Posts one action for a tag popup: a report when no tag was given, otherwise a request to delete
 * that tag.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class TagActionListener implements View.OnClickListener {
	final ItemActionBaseActivity activity;
	private final ChatOptionsQuickAction quickAction;
	private final String tag;
	
	TagActionListener(ItemActionBaseActivity activity, ChatOptionsQuickAction quickAction, String tag) {
		this.activity=activity;
		this.quickAction=quickAction;
		this.tag=tag;
	}
	
	public final void onClick(View v) {
		quickAction.dismiss();
		// A null tag means report, with no argument. Otherwise deltag is sent with the tag.
		if (tag==null) {
			activity.postAction("report", null);
		} else {
			activity.postAction("deltag", tag);
		}
	}
}

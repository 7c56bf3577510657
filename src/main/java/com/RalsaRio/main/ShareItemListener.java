/*
 * Guards the share action. It needs a signed-in user and an item that is public or has no privacy
 * value. Only then does it post the share action and close the popup.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class ShareItemListener implements View.OnClickListener {
	final ItemActionBaseActivity activity;
	private final Context context;
	private final BlogItem item;
	private final ChatOptionsQuickAction quickAction;
	
	ShareItemListener(ItemActionBaseActivity activity, Context context, BlogItem item, ChatOptionsQuickAction quickAction) {
		this.activity=activity;
		this.context=context;
		this.item=item;
		this.quickAction=quickAction;
	}
	
	public final void onClick(View v) {
		// A signed-out user gets a toast and nothing is posted.
		if (activity.loggedUser==null) {
			Toast.makeText(context, "You are not signed in.", Toast.LENGTH_SHORT).show();
		} else {
			// A null privacy counts as shareable. Only a non-null value other than PUBLIC, such as
			// PRIVATE, is refused.
			if (activity.loggedUser!=null && item.privacy!=null && item.privacy.equals("PUBLIC")==false) {
				Toast.makeText(context, "You cannot share a non-public picture.", Toast.LENGTH_SHORT).show();
			} else {
				// The popup closes only after a share is posted. It stays open after either
				// refusal.
				activity.postActionAsync("share", "share");
				quickAction.dismiss();
			}
		}
	}
}

/*
 * Shares the stored BlogItem through the activity's shareFacebook on click, then closes the popup.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class ItemThirdActionListener implements View.OnClickListener {
	private final BlogItem item;
	private final ChatOptionsQuickAction quickAction;
	final ItemActionBaseActivity activity;
	
	ItemThirdActionListener(ItemActionBaseActivity activity, BlogItem item, ChatOptionsQuickAction quickAction) {
		this.activity=activity;
		this.item=item;
		this.quickAction=quickAction;
	}
	
	public final void onClick(View v) {
		// The share runs before dismiss, so an exception thrown here leaves the popup open.
		activity.shareFacebook(item);
		quickAction.dismiss();
	}
}

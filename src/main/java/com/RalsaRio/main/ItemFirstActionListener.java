/*
 * Sends the stored BlogItem through the activity's sendToPmm on click, then closes the popup.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class ItemFirstActionListener implements View.OnClickListener {
	private final BlogItem item;
	private final ChatOptionsQuickAction quickAction;
	final ItemActionBaseActivity activity;
	
	ItemFirstActionListener(ItemActionBaseActivity activity, BlogItem item, ChatOptionsQuickAction quickAction) {
		this.activity=activity;
		this.item=item;
		this.quickAction=quickAction;
	}
	
	public final void onClick(View v) {
		// The action runs before dismiss, so an exception thrown here leaves the popup open.
		activity.sendToPmm(item);
		quickAction.dismiss();
	}
}

/*
 * Closes the given ChatOptionsQuickAction popup when its view is clicked, and does nothing else.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class DismissQuickActionListener implements View.OnClickListener {
	private final ChatOptionsQuickAction quickAction;
	final ItemActionBaseActivity activity;
	
	DismissQuickActionListener(ItemActionBaseActivity activity, ChatOptionsQuickAction quickAction) {
		this.activity=activity;
		this.quickAction=quickAction;
	}
	
	public final void onClick(View v) {
		quickAction.dismiss();
	}
}

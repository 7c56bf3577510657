/*
 * Click handler that dismisses the quick-action popup, then opens the activity's comment menu
 * anchored on its fetching layout, with null as the second argument.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.quickaction.PlayerMoreOptionsQuickAction;

final class ActionClickListener implements View.OnClickListener {

	final ItemActionBaseActivity activity;
	private final PlayerMoreOptionsQuickAction quickAction;

	ActionClickListener(ItemActionBaseActivity activity, PlayerMoreOptionsQuickAction quickAction) {
		this.activity = activity;
		this.quickAction = quickAction;
	}

	@Override
	public final void onClick(View v) {
		quickAction.dismissOnTouch();		
		activity.showCommentMenu(activity.fetchingLayout, null);
	}
}

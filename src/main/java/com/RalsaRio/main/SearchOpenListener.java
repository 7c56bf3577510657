/*
 * Turns the options popup into tag entry. It closes the popup, hides comment input, shows the tag
 * layout, and focuses its text field with the keyboard raised.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.RalsaRio.quickaction.PlayerMoreOptionsQuickAction;

final class SearchOpenListener implements View.OnClickListener {
	final ItemActionBaseActivity activity;
	private final PlayerMoreOptionsQuickAction quickAction;
	
	SearchOpenListener(ItemActionBaseActivity activity, PlayerMoreOptionsQuickAction quickAction) {
		this.activity=activity;
		this.quickAction=quickAction;
	}
	
	public final void onClick(View v) {
		quickAction.dismiss();
		// Comment input is hidden before the tag layout shows, so only one input area is visible.
		activity.toggleCommentInput(false);
		activity.addTagLayout.setVisibility(View.VISIBLE);
    	activity.addTagText.requestFocus();
    	InputMethodManager imm=(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// SHOW_FORCED raises the soft keyboard even though focus was set from code and not by a
    	// touch.
    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}

/*
 * Click listener that only closes the given chat options popup through dismissOnTouch.
 */
package com.RalsaRio.main;

import android.view.View;

// Closes the options popup without any state change.
final class DismissClick extends Object implements View.OnClickListener {

	final SMSSend activity;
	/**
	 * The popup this listener closes, fixed at construction.
	 */
	private final com.RalsaRio.quickaction.ChatOptionsQuickAction dialog;
	DismissClick(SMSSend outer, com.RalsaRio.quickaction.ChatOptionsQuickAction d) {
        super();
        activity = outer;
        dialog = d;
    }

	@Override
	public final void onClick(View buttons) {
		dialog.dismissOnTouch();
	}
}

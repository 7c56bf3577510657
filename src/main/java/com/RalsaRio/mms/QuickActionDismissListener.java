/*
 * Click listener for a quick-action button that only dismisses the ChatOptionsQuickAction it was
 * built with, ignoring the clicked view.
 */
package com.RalsaRio.mms;

import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class QuickActionDismissListener implements
		android.view.View.OnClickListener {

	final sendPMM owner;
	private final ChatOptionsQuickAction quickAction;

	QuickActionDismissListener(sendPMM sendpmm,
			ChatOptionsQuickAction chatoptionsquickaction) {
		owner = sendpmm;
		quickAction = chatoptionsquickaction;
	}

	@Override
	public final void onClick(View view) {
		quickAction.dismiss();
	}
}

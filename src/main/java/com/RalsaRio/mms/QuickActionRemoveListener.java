/*
 * Click listener for the remove action in a recipient's quick-action popup. It carries the image
 * span, the clickable span and the text range captured when it was built, dismisses the popup
 * first, and then passes those values unchanged to owner.removeRecipientSpan.
 */
package com.RalsaRio.mms;

import android.text.style.ImageSpan;
import android.view.View;

import com.RalsaRio.object.ClickableIdSpan;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class QuickActionRemoveListener implements
		android.view.View.OnClickListener {

	final sendPMM owner;
	private final ChatOptionsQuickAction quickAction;
	private final ImageSpan span;
	private final ClickableIdSpan recipient;
	private final int start;
	private final int end;

	QuickActionRemoveListener(sendPMM sendpmm,
			ChatOptionsQuickAction chatoptionsquickaction, ImageSpan imagespan,
			ClickableIdSpan clickableidspan, int i, int j) {
		owner = sendpmm;
		quickAction = chatoptionsquickaction;
		span = imagespan;
		recipient = clickableidspan;
		start = i;
		end = j;
	}

	@Override
	public final void onClick(View view) {
		quickAction.dismiss();
		owner.removeRecipientSpan(span, recipient, start, end);
	}
}

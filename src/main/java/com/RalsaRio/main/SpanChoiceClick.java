package com.RalsaRio.main;

import android.text.style.ImageSpan;
import android.view.View;

// Menu entry handler bound to a span and its text range. Dismisses the menu
// and then passes the span to the activity's removeSpan.
final class SpanChoiceClick extends Object implements View.OnClickListener {

	final SMSSend activity;
	private final com.RalsaRio.quickaction.ChatOptionsQuickAction dialog;
	private final ImageSpan span;
	private final com.RalsaRio.object.ClickableIdSpan contact;
	/**
	 * start and end are fixed when the handler is created; later edits to the text do not move
	 * them.
	 */
	private final int start;
	private final int end;
    SpanChoiceClick(SMSSend outer, com.RalsaRio.quickaction.ChatOptionsQuickAction d,
            ImageSpan s, com.RalsaRio.object.ClickableIdSpan c,
            int aStart, int aEnd) {
        super();
        activity = outer;
        dialog = d;
        span = s;
        contact = c;
        start = aStart;
        end = aEnd;
    }

    @Override
	public final void onClick(View v) {
        // Closed before removeSpan, so the menu is gone even if removeSpan throws.
        dialog.dismissOnTouch();
        activity.removeSpan(span, contact, start, end);
	}
}

/*
 * Clickable span on the send screen. A tap opens the activity's span menu, labelled "Remove" plus
 * the span's text, and hands over the image span, this span and the range it covers.
 */
package com.RalsaRio.main;

import android.text.style.ImageSpan;
import android.view.View;

// Clickable span that opens the span menu with a "Remove ..." entry for
// its text.
final class RemoveSpanClick extends com.RalsaRio.object.ClickableIdSpan {
	final SMSSend activity;
	private final String text;
	private final int position;
	private final ImageSpan span;
	private final int start;
	private final int end;
    RemoveSpanClick(SMSSend outer, String aText, int uid,
            ImageSpan s, int aStart, int aEnd) {
        super();
        activity = outer;
        text = aText;
        // The constructor's uid argument is stored as position and passed on under that name.
        position = uid;
        span = s;
        start = aStart;
        end = aEnd;
    }

    @Override
	public final void onClick(View v) {
    	activity.showSpanMenu(v, "Remove " + text, position, span, this, start, end);
	}
}

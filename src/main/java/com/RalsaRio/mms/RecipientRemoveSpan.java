/*
 * Clickable span over one recipient in the recipients text; a click opens the owner's recipient
 * menu titled "Remove " plus the name, e.g. "Remove Ann", passing this span with its stored
 * position, image span and range.
 */
package com.RalsaRio.mms;

import android.text.style.ImageSpan;
import android.view.View;

import com.RalsaRio.object.ClickableIdSpan;

final class RecipientRemoveSpan extends ClickableIdSpan {

	final sendPMM owner;
	private final String name;
	private final int position;
	private final ImageSpan span;
	private final int start;
	private final int end;

	RecipientRemoveSpan(sendPMM sendpmm, String s, int i, ImageSpan imagespan,
			int j, int k) {
		owner = sendpmm;
		name = s;
		position = i;
		span = imagespan;
		start = j;
		end = k;
	}

	@Override
	public final void onClick(View view) {
		owner.showRecipientMenu(view, (new StringBuilder()).append("Remove ")
				.append(name).toString(), position, span, this, start, end);
	}
}

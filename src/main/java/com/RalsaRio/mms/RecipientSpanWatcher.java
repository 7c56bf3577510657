/*
 * Keeps the owner's parallel recipient lists in step with the clickable spans left in the
 * recipients text, and records which separator the user types.
 */
package com.RalsaRio.mms;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;

import com.RalsaRio.object.ClickableIdSpan;

final class RecipientSpanWatcher implements TextWatcher {

	final sendPMM owner;
	private ClickableIdSpan spans[];

	RecipientSpanWatcher(sendPMM sendpmm) {
		owner = sendpmm;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		spans = editable.getSpans(0, editable.length(), ClickableIdSpan.class);
		// A span count that differs from the list size means recipients were deleted; each index
		// with no span carrying it is removed from both lists, walking downward so removals do not
		// shift indexes still to check, e.g. three recipients with spans 0 and 2 left lose index
		// 1.
		if (spans != null && spans.length != owner.recipientNumbers.size()) {
			if (spans != null) {
				int i = owner.recipientNumbers.size();
				for (int j = i - 1; j >= 0; j--) {
					boolean flag = false;
					ClickableIdSpan aclickableidspan[] = spans;
					int k = aclickableidspan.length;
					int l = 0;
					do {
						if (l >= k) {
							break;
						}
						if (aclickableidspan[l].getSpanIndex() == j) {
							flag = true;
							break;
						}
						l++;
					} while (true);
					if (!flag) {
						owner.recipientNumbers.remove(j);
						owner.recipientNames.remove(j);
					}
				}

				owner.showRecipients();
			}
			spans = null;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i,
			int j, int k) {
		spans = ((Spanned) charsequence).getSpans(i, j + i,
				ClickableIdSpan.class);
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		// Only a single typed character, with nothing replaced, that is ',' or ';' changes the
		// editor's separator.
		if (j == 0 && k == 1) {
			char c = charsequence.charAt(i);
			if (c == ',' || c == ';') {
				owner.recipientsField.separator = c;
			}
		}
	}
}

/*
 * TextWatcher that calls owner.onUserInteraction on every text change, whatever was inserted or
 * removed; its before and after callbacks do nothing.
 */
package com.RalsaRio.mms;

import android.text.Editable;
import android.text.TextWatcher;

final class UserInteractionWatcher implements TextWatcher {

	final sendPMM owner;

	UserInteractionWatcher(sendPMM sendpmm) {
		owner = sendpmm;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i,
			int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		owner.onUserInteraction();
	}
}

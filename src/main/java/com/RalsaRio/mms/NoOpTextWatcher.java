/*
 * TextWatcher whose three callbacks are all empty, so registering it leaves both the text and the
 * owner untouched.
 */
package com.RalsaRio.mms;

import android.text.Editable;
import android.text.TextWatcher;

final class NoOpTextWatcher implements TextWatcher {

	final sendPMM owner;

	NoOpTextWatcher(sendPMM sendpmm) {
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
	}
}

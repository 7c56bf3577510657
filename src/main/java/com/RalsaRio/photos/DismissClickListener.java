/*
 * Click handler that closes the send-confirm popup through its dismissOnTouch method.
 */
package com.RalsaRio.photos;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final SendConfirmPopup popup;

	DismissClickListener(SendConfirmPopup popup) {
		this.popup = popup;
	}

	public final void onClick(View v) {
		popup.dismissOnTouch();
	}
}

package com.RalsaRio.quickaction;

import android.view.View;

import com.RalsaRio.object.ItemHolder;

/**
 * Send button of the friend request and comment rows: the typed text goes into the callback's
 * ItemHolder as its data, the message is sent with arg1 = 1, and the popup closes.
 */
final class statusTask implements View.OnClickListener {
	final AddFriendPopup popup;

	statusTask(AddFriendPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		if (popup.callback != null) {
			((ItemHolder) popup.callback.obj).data = popup.messageText.getText().toString();
			popup.callback.arg1 = 1;
			popup.callback.sendToTarget();
		}
		popup.dismissOnTouch();
	}
}

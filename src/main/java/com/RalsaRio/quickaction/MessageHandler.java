/*
 * Handles the Message a talk row hands to the voice recorder: a positive arg1 shows a posted
 * toast, and the popup is always dismissed.
 */
package com.RalsaRio.quickaction;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MessageHandler extends Handler {
	
	final TalkPopup popup;
	
	MessageHandler (TalkPopup popup) {
		this.popup = popup;
	}

	@Override
	public void handleMessage (Message message) {
		if (message.arg1 > 0) {
			Toast.makeText(popup.context, "Voice Message has been posted.", Toast.LENGTH_SHORT).show();
		}
		popup.dismissOnTouch();
	}
}

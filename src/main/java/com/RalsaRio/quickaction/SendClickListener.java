/*
 * Handles a send tap on one talk row: non-empty text starts a SendMessageTask and closes the
 * popup, while empty text only shows a toast.
 */
package com.RalsaRio.quickaction;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class SendClickListener implements android.view.View.OnClickListener {
	
	final TalkPopup popup;
	// The row's own text box and user, taken when populateItems builds the row.
	final EditText messageText;
	final String userId;
	final String userName;
	
	SendClickListener (TalkPopup popup) {
		this.popup = popup;
		messageText = popup.messageText;
		userId = popup.userId;
		userName = popup.userName;
	}
	
	public void onClick(View v)
	{
		String message;
		
		try {
			message = messageText.getText().toString();
			if(!TextUtils.isEmpty(message)) {
				// The popup fields hold the last row built, so this row's user is put back before
				// the task reads them.
				popup.userId = userId;
				popup.userName = userName;
				SendMessageTask task = new SendMessageTask(popup); 
				task.execute(new String[]{message});
				popup.dismissOnTouch();
			} else {
				Toast.makeText(popup.context, "Your message is empty!", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			//unhandled
		}
	}
}

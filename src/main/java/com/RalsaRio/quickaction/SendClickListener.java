package com.RalsaRio.quickaction;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class SendClickListener implements android.view.View.OnClickListener {
	
	final TalkPopup popup;
	
	SendClickListener (TalkPopup popup) {
		this.popup = popup;
	}
	
	public void onClick(View v)
	{
		String message;
		
		try {
			message = popup.messageText.getText().toString();
			// Empty text only shows a toast and keeps the popup open. Otherwise sending starts and
			// the popup closes at once, without waiting for the result.
			if(!TextUtils.isEmpty(message)) {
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

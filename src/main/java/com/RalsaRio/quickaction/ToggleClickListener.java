/*
 * Switches a talk row between typing and recording: while the popup's messageText is visible, a
 * tap hides it and the send button and shows recordButton, and the next tap does the reverse. The
 * popup fields are read at click time, so they are the last row's views.
 */
package com.RalsaRio.quickaction;

import android.view.View;
import android.widget.Button;

final class ToggleClickListener implements android.view.View.OnClickListener {
	
	private final Button toggleButton; 
	final TalkPopup popup;
	
	ToggleClickListener (TalkPopup popup, Button toggleButton) 
	{
		this.popup = popup;
		this.toggleButton = toggleButton;
	}
	
	public void onClick(View v)
	{
		try {
			if (popup.messageText.getVisibility()==View.VISIBLE) {
				popup.messageText.setVisibility(View.GONE);
				toggleButton.setVisibility(View.GONE);
				popup.recordButton.setVisibility(View.VISIBLE);
			} else {
				popup.messageText.setVisibility(View.VISIBLE);
				toggleButton.setVisibility(View.VISIBLE);
				popup.recordButton.setVisibility(View.GONE);		
			}
		} catch (Exception e) {
			//unhandled
		}
	}
}

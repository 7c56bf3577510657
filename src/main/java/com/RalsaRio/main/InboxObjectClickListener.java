/*
 * Click handler that opens the notification settings dialog with the inbox screen's context,
 * ignoring the clicked view.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.object.SettingsDialogs;

final class InboxObjectClickListener implements View.OnClickListener {

	final GCMInbox inbox;

	InboxObjectClickListener(GCMInbox inbox) {
		this.inbox = inbox;
	}

	@Override
	public final void onClick(View v) {
        SettingsDialogs.showNotificationDialog(inbox.context);
	}
}

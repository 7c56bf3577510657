/*
 * Click handler that starts the picture list with CLEAR_TOP, so any activities above a running
 * instance in the task are closed, then finishes the inbox screen.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.view.View;

final class InboxPictureClickListener implements View.OnClickListener {

	final GCMInbox inbox;

	InboxPictureClickListener(GCMInbox inbox) {
		this.inbox = inbox;
	}

	@Override
	public final void onClick(View v) {
        Intent dailyIntent = new Intent(inbox.context, FFMPictureList.class);
        dailyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        inbox.startActivity(dailyIntent);
        inbox.finish();
        
	}
}

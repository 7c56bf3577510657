/*
 * Click handler that starts the picture list with CLEAR_TOP, so any activities above a running
 * instance in the task are closed, then finishes the daily screen.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.view.View;

final class DailyPictureClickListener implements View.OnClickListener {

	final GCMInboxDaily daily;

	DailyPictureClickListener(GCMInboxDaily daily) {
		this.daily = daily;
	}

	@Override
	public final void onClick(View v) {
        Intent dailyIntent = new Intent(daily.context, FFMPictureList.class);
        dailyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        daily.startActivity(dailyIntent);
        daily.finish();
        
	}
}

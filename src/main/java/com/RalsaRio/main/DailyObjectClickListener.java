/*
 * Click handler that opens the reminder settings dialog with the daily screen's context; the
 * clicked view is ignored.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.object.SettingsDialogs;

final class DailyObjectClickListener implements View.OnClickListener {

	final GCMInboxDaily daily;

	DailyObjectClickListener(GCMInboxDaily daily) {
		this.daily = daily;
	}

	@Override
	public final void onClick(View v) {
        SettingsDialogs.showReminderDialog(daily.context);
	}
}

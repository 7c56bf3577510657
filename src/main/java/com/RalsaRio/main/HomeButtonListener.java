/*
 * Logs the click and sends the home button to MainActionBaseBar's openPictureList.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.util.AppLog;

final class HomeButtonListener implements View.OnClickListener 
{
	final MainActionBaseBar bar;
	
	HomeButtonListener(MainActionBaseBar bar) {
		this.bar=bar;
	}
	
	public final void onClick(View v) {
		AppLog.debug("FFM", "home button clicked");
		bar.openPictureList();
	}
}

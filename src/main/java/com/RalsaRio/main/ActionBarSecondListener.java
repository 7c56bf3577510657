/*
 * Forwards a click on its view to the owning MainActionBar's openPictureList, keeping no state.
 */
package com.RalsaRio.main;

import android.view.View;

final class ActionBarSecondListener implements View.OnClickListener {
	final MainActionBar bar;

	ActionBarSecondListener(MainActionBar bar) {
		this.bar=bar;
	}

	public final void onClick(View v) {
		bar.openPictureList();
	}
}

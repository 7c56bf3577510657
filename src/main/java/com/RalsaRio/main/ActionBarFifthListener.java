/*
 * Forwards a click on its view to the owning MainActionBar's openPictureMulList, keeping no state.
 */
package com.RalsaRio.main;

import android.view.View;

final class ActionBarFifthListener implements View.OnClickListener {
	final MainActionBar bar;

	ActionBarFifthListener(MainActionBar bar) {
		this.bar=bar;
	}

	public final void onClick(View v) {
		bar.openPictureMulList();
	}
}

/*
 * Forwards a click on its view to the owning MainActionBar's openPictureMulListTyped, keeping no
 * state.
 */
package com.RalsaRio.main;

import android.view.View;

final class ActionBarFourthListener implements View.OnClickListener {
	final MainActionBar bar;

	ActionBarFourthListener(MainActionBar bar) {
		this.bar=bar;
	}

	public final void onClick(View v) {
		bar.openPictureMulListTyped();
	}
}

/*
 * Forwards a click on its view to the owning MainActionBar's openManagePhotos, keeping no state.
 */
package com.RalsaRio.main;

import android.view.View;

final class ActionBarFirstListener implements View.OnClickListener {
	final MainActionBar bar;

	ActionBarFirstListener(MainActionBar bar) {
		this.bar=bar;
	}

	public final void onClick(View v) {
		bar.openManagePhotos();
	}
}

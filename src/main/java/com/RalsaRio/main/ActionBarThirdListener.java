/*
 * Forwards a click on its view to the owning MainActionBar's openPopularList, keeping no state.
 */
package com.RalsaRio.main;

import android.view.View;

final class ActionBarThirdListener implements View.OnClickListener {
	final MainActionBar bar;

	ActionBarThirdListener(MainActionBar bar) {
		this.bar=bar;
	}

	public final void onClick(View v) {
		bar.openPopularList();
	}
}

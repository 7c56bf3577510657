/*
 * Forwards a click on its view to MainActionBaseBar's openPopularList, keeping no state.
 */
package com.RalsaRio.main;

import android.view.View;

final class BaseBarSecondListener implements View.OnClickListener {
	final MainActionBaseBar bar;

	BaseBarSecondListener(MainActionBaseBar bar) {
		this.bar=bar;
	}

	public final void onClick(View v) {
		bar.openPopularList();
	}
}

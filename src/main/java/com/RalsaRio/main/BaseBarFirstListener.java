/*
 * Forwards a click on its view to MainActionBaseBar's openManagePhotos, keeping no state.
 */
package com.RalsaRio.main;

import android.view.View;

final class BaseBarFirstListener implements View.OnClickListener {
	final MainActionBaseBar bar;

	BaseBarFirstListener(MainActionBaseBar bar) {
		this.bar=bar;
	}

	public final void onClick(View v) {
		bar.openManagePhotos();
	}
}

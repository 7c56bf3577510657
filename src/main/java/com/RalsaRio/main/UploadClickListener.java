/*
 * Click handler that asks the UploadActivity to show its upload dialog on each tap of the view.
 */
package com.RalsaRio.main;

import android.view.View;

final class UploadClickListener implements View.OnClickListener {
    final UploadActivity activity;

	UploadClickListener(final UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showUploadDialog();
	}

}

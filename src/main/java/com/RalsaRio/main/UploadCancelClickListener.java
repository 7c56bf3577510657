/*
 * Cancel button handler that reports RESULT_CANCELED with no data intent to the caller and then
 * closes the UploadActivity.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.view.View;

final class UploadCancelClickListener implements View.OnClickListener {
    final UploadActivity activity;

	UploadCancelClickListener(final UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.setResult(Activity.RESULT_CANCELED, null);		
		activity.finish();
	}
}

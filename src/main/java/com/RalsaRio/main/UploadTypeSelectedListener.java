package com.RalsaRio.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * Sharing to Facebook or Twitter is offered for public uploads (the first type) only.
 */
final class UploadTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final UploadActivity activity;

	UploadTypeSelectedListener(final UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (activity.shareLayout != null)
			activity.shareLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}

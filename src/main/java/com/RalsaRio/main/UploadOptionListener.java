package com.RalsaRio.main;

import android.view.View;
import android.widget.CheckBox;

final class UploadOptionListener implements View.OnClickListener {
    final UploadActivity activity;

	UploadOptionListener(final UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		CheckBox chkBox = (CheckBox)view;
		if (chkBox != null) {
			// The Twitter box: its checked state turns auto sharing on or off.
			UploadActivity.toggleTwitterShare(activity, chkBox.isChecked());
		}
	}
}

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
			// Passes the checkbox's checked state to setFacebookCheck.
			UploadActivity.setFacebookCheck(activity, chkBox.isChecked());
		}
	}
}

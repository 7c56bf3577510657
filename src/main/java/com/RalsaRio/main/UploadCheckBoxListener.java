package com.RalsaRio.main;

import android.view.View;
import android.widget.CheckBox;

final class UploadCheckBoxListener implements View.OnClickListener {
    final UploadActivity activity;

	UploadCheckBoxListener(final UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		CheckBox chkBox = (CheckBox)view;
		if (chkBox != null) {
			// The Facebook box: its checked state turns auto sharing on or off.
			UploadActivity.toggleFacebookShare(activity, chkBox.isChecked());
		}
	}
}

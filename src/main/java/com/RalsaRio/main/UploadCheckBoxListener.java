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
			// The checked state becomes hideTitle, which the done button sends as "m".
			UploadActivity.setHideTitle(activity, chkBox.isChecked());
		}
	}
}

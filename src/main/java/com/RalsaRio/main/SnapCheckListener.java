/*
 * Checkbox click handler that finds the tapped box's row with getPositionForView and passes the
 * row and box to SnapSendList.onRecipientClicked; the view must be a CheckBox.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.CheckBox;

final class SnapCheckListener implements View.OnClickListener {
    final SnapSendList snapList;

	SnapCheckListener(SnapSendList snapList) {
		this.snapList = snapList;
	}

	@Override
	public final void onClick(View view) {
		CheckBox checkBox = (CheckBox)view;
		Integer position = snapList.listView.getPositionForView(view);
		SnapSendList.onRecipientClicked(snapList, position, checkBox);
	}
}

/*
 * Click handler that opens the SnapSendList filter menu with its searchButton, whichever view was
 * tapped.
 */
package com.RalsaRio.main;

import android.view.View;

final class SnapRefreshClickListener implements View.OnClickListener {
    final SnapSendList snapList;

	SnapRefreshClickListener(SnapSendList snapList) {
		this.snapList = snapList;
	}

	@Override
	public final void onClick(View view) {
		SnapSendList.showFilterMenu(snapList, snapList.searchButton);
	}
}

/*
 * Click handler that finishes the SnapSendList screen on tap without setting any activity result.
 */
package com.RalsaRio.main;

import android.view.View;

final class SnapCloseClickListener implements View.OnClickListener {
    final SnapSendList snapList;

	SnapCloseClickListener(SnapSendList snapList) {
		this.snapList = snapList;
	}
	
    @Override
    public final void onClick(View view) {
		snapList.finish();
	}
}

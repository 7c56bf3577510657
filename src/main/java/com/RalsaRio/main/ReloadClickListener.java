/*
 * Reloads the message list from the start on tap, calling loadSnaps with offset 0 and reset 1.
 */
package com.RalsaRio.main;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
	final SnapMsgList list;
	ReloadClickListener(SnapMsgList _l) {
		list = _l;
	}
	
	public final void onClick(final View arg0) {
		list.loadSnaps(0, 1);
	}
}

package com.RalsaRio.main;

import android.os.Handler;

final class MessageForwardHandler extends Handler
{
	final SnapMsgList list;
	MessageForwardHandler(SnapMsgList _l) {
		list = _l;
	}
	
	/**
	 * Passes every message to the static SnapMsgList.showLoadedLogo, together with this list.
	 */
	public final void handleMessage(android.os.Message msg) {
		SnapMsgList.showLoadedLogo(list, msg);
	}
}

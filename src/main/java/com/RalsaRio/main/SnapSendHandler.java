/*
 * Passes every message it receives, unchanged, to SnapSendList.showLoadedImage together with the
 * send list it was built for.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class SnapSendHandler extends Handler {
	final SnapSendList sendList;

	SnapSendHandler(final SnapSendList paramMessageList) {
		this.sendList = paramMessageList;
	}

	@Override
	public final void handleMessage(final Message paramMessage) {
		SnapSendList.showLoadedImage(sendList, paramMessage);
	}
}

/*
 * Handler that invalidates the GIF view on each message, so redraws run on its looper's thread.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class GifInvalidateHandler extends Handler {

	final GIFView view;

	GifInvalidateHandler(GIFView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg){
    	view.invalidate();
	}
}

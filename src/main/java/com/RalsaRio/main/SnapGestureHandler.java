/*
 * Handler that turns touch messages from the photo view into player gestures: arg1 1 is a single
 * tap, 2 is a fling and 3 is ignored. photoView must be an ImageViewTouch, and any exception is
 * swallowed.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

import com.RalsaRio.library.ImageViewTouch;
import com.RalsaRio.library.TouchEvent;

final class SnapGestureHandler extends Handler {
	final FFMSnapMsgPlayer player;

	SnapGestureHandler(FFMSnapMsgPlayer p) {
		player = p;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			TouchEvent event = (TouchEvent)message.obj;
			if (message.arg1 == 1) {
				player.onSingleTapUp(event.firstEvent);
			} else if (message.arg1 == 2) {
				player.onFling(event.firstEvent, event.secondEvent,
					event.velocityX, event.velocityY);
			} else if (message.arg1 == 3) {
				// nothing to do for this event
			}
			
			// After each gesture, a fresh message from touchHandler is handed to the photo view,
			// since a Message that has been sent cannot be sent again.
			Message msg = player.touchHandler.obtainMessage();
			((ImageViewTouch)player.photoView).setMessage(msg);
		}
		catch (Exception ignored) {
			
		}
	}
}

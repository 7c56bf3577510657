/*
 * Passes every received message, unchanged, to the owning player's displayPhoto on this handler's
 * thread.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class PlayerMessageHandler2 extends Handler
{
	final FFMPhotoPlayer owner;

	PlayerMessageHandler2(FFMPhotoPlayer player)
	{
		owner = player;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		owner.displayPhoto(msg);
	}

}

package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

import com.RalsaRio.photos.R;

/**
 * The {@link Handler} class that shows the user logo of the current photo.
 */
final class PhotoLoadHandler extends Handler
{
	final FFMPhotoPlayer owner;

	PhotoLoadHandler(FFMPhotoPlayer player)
	{
		owner = player;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// The message content is ignored. userId serves as both cache key and click tag. Because
		// an error icon is given, the 4 has no effect.
		owner.imageFetcher.displayImage(owner.posterId, owner.userLogo, 4,
				R.drawable.userlogo, owner.posterId, owner.userClickListener);
	}

}

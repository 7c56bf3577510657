package com.RalsaRio.main;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.RalsaRio.library.ImageViewTouch;
import com.RalsaRio.library.TouchEvent;
import com.RalsaRio.util.AppLog;

/**
 * The {@link Handler} class for responding to touch events, such as flicks or
 * taps.
 */
final class PlayerTouchHandler extends Handler
{
	final FFMPhotoPlayer owner;

	PlayerTouchHandler(FFMPhotoPlayer player)
	{
		owner = player;
	}

	@Override
	public final void handleMessage(Message item)
	{
		try
		{
			// obj is cast for every message. A failed cast skips the action and the message reset
			// below.
			TouchEvent te = (TouchEvent) item.obj;
			// arg1 selects the action: 1 single tap, 2 fling, 3 hide the ad, 4 allow the ad
			// outside landscape. photoView gets a fresh message afterwards, because a sent Message
			// cannot be sent again.
			if (item.arg1 == 1)
				owner.onSingleTapUp(te.firstEvent);
			else if (item.arg1 == 2)
				owner.onFling(te.firstEvent, te.secondEvent, te.velocityX, te.velocityY);
			else if(item.arg1 == 3) //hide ad view
			{
				AppLog.debug("FFM", "no ad showing");
				owner.hideActionBar(false);
				owner.adVisible = false;
				owner.adLayout.setVisibility(View.GONE);
			}
			else if (item.arg1 == 4) //show ad view
			{
				AppLog.debug("FFM", "show ad");
			    if(owner.orientation != Configuration.ORIENTATION_LANDSCAPE)
			      owner.adVisible = true;
			}
			
		    // Set a new message channel in {@link ImageViewTouch}
			Message msg = owner.imageHandler.obtainMessage();
			((ImageViewTouch) owner.photoView).setMessage(msg);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
}

/*
 * Handler that passes each message's PictureMulItem to the list's onImageLoaded; an obj of any
 * other type throws ClassCastException.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class PictureMulHandler extends Handler
{
    final FFMPictureMulList list;

    public final void handleMessage(Message message)
    {
    	PictureMulItem picturemulitem = (PictureMulItem)message.obj;
    	list.onImageLoaded(picturemulitem);
    }


    PictureMulHandler(FFMPictureMulList picturemullist)
    {
        super();
        list = picturemullist;
    }
}

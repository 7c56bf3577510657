/*
 * Handler that finishes the list activity on any message, whatever its what or obj.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class PictureMulFinishHandler extends Handler
{
    final FFMPictureMulList list;

    public final void handleMessage(Message message)
    {
    	list.finish();
    }

    PictureMulFinishHandler(FFMPictureMulList picturemullist)
    {
        super();
        list = picturemullist;
    }
}

/*
 * Dispatches touch and ad messages by arg1: 1 is a single tap, 2 is a fling, 3 hides the ad and
 * the action bar, and 4 marks the ad visible unless the screen is landscape. After handling one,
 * it gives the current image view a fresh Message from pictureHandler for its next event.
 */
package com.RalsaRio.main;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.RalsaRio.library.ImageViewTouch;
import com.RalsaRio.library.TouchEvent;
import com.RalsaRio.util.AppLog;

final class PhotoPlayerHandler extends Handler {
    
    final BlogPhotoPlayer player;

    PhotoPlayerHandler(BlogPhotoPlayer photoplayer) {
        super();
        this.player = photoplayer;
    }

    public final void handleMessage(Message msg) {
        try {
            // msg.obj is cast for every message, so an obj that is not a TouchEvent throws into
            // the catch and skips handing over the next Message.
            TouchEvent event = (TouchEvent)msg.obj;
            if (msg.arg1 == 1) {
                player.onSingleTapUp(event.firstEvent);
            } else if (msg.arg1 == 2) {
                player.onFling(event.firstEvent,event.secondEvent,event.velocityX,event.velocityY);
            } else if (msg.arg1 == 3) {
                AppLog.debug("FFM", "no ad showing");
                player.hideActionBar(false);
                player.adVisible = false;
                player.adLayout.setVisibility(View.GONE);
            }else if (msg.arg1 == 4) {
                AppLog.debug("FFM", "show ad");
                if(player.orientation!=Configuration.ORIENTATION_LANDSCAPE)
                    player.adVisible=true;
            }
            
            Message m = player.pictureHandler.obtainMessage();
            ((ImageViewTouch) player.currentImage).setMessage(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

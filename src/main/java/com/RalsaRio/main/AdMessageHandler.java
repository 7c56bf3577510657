/*
 * Routes touch and ad messages to the photo player by arg1. A value of 1 replays a single tap and
 * 2 replays a fling, both using the TouchEvent in obj. A value of 3 hides the ad layout and 4
 * marks the ad visible. Whatever the code, a fresh photoHandler message is then handed to the
 * current view. Any exception, such as a non-TouchEvent obj or a current view that is not an
 * ImageViewTouch, is printed and dropped.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.RalsaRio.library.ImageViewTouch;
import com.RalsaRio.library.TouchEvent;
import com.RalsaRio.util.AppLog;

final class AdMessageHandler extends Handler {
    final WallPaperPhotoPlayer player;

    AdMessageHandler(WallPaperPhotoPlayer player2) {
        player = player2;
    }

    @Override
    public final void handleMessage(Message m) {
        TouchEvent t = null;
        try {
            t = (TouchEvent) m.obj;
            if (m.arg1 == 1) {
                player.onSingleTapUp(t.firstEvent);
            } else if (m.arg1 == 2) {
                player.onFling(t.firstEvent, t.secondEvent, t.velocityX, t.velocityY);
            } else if (m.arg1 == 3) {
                AppLog.debug("FFM", "no ad showing");
                player.hideActionBar(false);
                player.adVisible = false;
                player.adLayout.setVisibility(View.GONE);
            } else if (m.arg1 == 4) {
                AppLog.debug("FFM", "show ad");
                // In orientation 2 adVisible keeps its previous value.
                if (player.orientation != 2) {
                    player.adVisible = true;
                }
            }
            Message msg = player.photoHandler.obtainMessage();
            ImageViewTouch iv = (ImageViewTouch) player.currentView;
            iv.setMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Dispatches player messages by arg1. Codes 1 and 2 pass the TouchEvent in obj to the tap and
 * fling handlers. Code 3 hides the controls without animation, clears adVisible and hides
 * adLayout. Code 4 sets adVisible unless orientation equals 2. After any code, including unknown
 * ones, the handler gives the current ImageViewTouch a fresh flipperHandler message.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.RalsaRio.library.ImageViewTouch;
import com.RalsaRio.library.TouchEvent;
import com.RalsaRio.util.AppLog;

final class PhotoPlayerEventHandler extends Handler {
    final PhotoPlayer player;

    PhotoPlayerEventHandler(PhotoPlayer paramPhotoPlayer) { super(); this.player = paramPhotoPlayer; }

    @Override
    public final void handleMessage(Message paramMessage) {
        try {
            // The cast runs before the arg1 checks, so a message whose obj is not a TouchEvent
            // fails for every code. The catch then skips the message handoff below.
            TouchEvent localPoint = (TouchEvent)paramMessage.obj;
            if (paramMessage.arg1 == 1) {
                this.player.onSingleTapUp(localPoint.firstEvent);
            } else if (paramMessage.arg1 == 2) {
                this.player.onFling(localPoint.firstEvent, localPoint.secondEvent, localPoint.velocityX, localPoint.velocityY);
            } else if (paramMessage.arg1 == 3) {
                AppLog.debug("FFM", "no ad showing");
                PhotoPlayer.hideControlsWithoutAnimation(this.player);
                this.player.adVisible = false;
                this.player.adLayout.setVisibility(View.GONE);
            } else if (paramMessage.arg1 == 4) {
                AppLog.debug("FFM", "show ad");
                if (this.player.orientation != 2)
                    this.player.adVisible = true;
            }
            // The current view must be an ImageViewTouch, or the cast throws and is logged.
            Message localMessage = this.player.flipperHandler.obtainMessage();
            ((ImageViewTouch)this.player.currentView).setMessage(localMessage);
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}

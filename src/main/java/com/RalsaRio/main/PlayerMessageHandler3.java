/*
 * Logs every message it receives and passes those with arg1 1 to displayPhoto for its player; all
 * others are only logged.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

import com.RalsaRio.util.AppLog;

final class PlayerMessageHandler3 extends Handler {
    final WallPaperPhotoPlayer player;

    PlayerMessageHandler3(WallPaperPhotoPlayer player2) {
        player = player2;
    }

    @Override
    public final void handleMessage(Message m) {
        AppLog.debug("handling msg", m.toString());
        if (m.arg1 == 1) {
            WallPaperPhotoPlayer.displayPhoto(player, m);
        }
    }
}

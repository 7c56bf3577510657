/*
 * Acts only on messages with arg1 1. A list opened from a URI downloads its wallpaper, and any
 * other list passes the message to handleImageMessage. Null messages and other codes are ignored.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class ListMessageHandler extends Handler {
    final WallpaperList list;

    ListMessageHandler(WallpaperList wallpaperList) {
        list = wallpaperList;
    }

    @Override
    public final void handleMessage(Message m) {
        if (m != null && m.arg1 == 1) {
            if (list.launchedFromUri) {
                list.downloadWallpaper();
            } else {
                list.handleImageMessage(m);
            }
        }
    }
}

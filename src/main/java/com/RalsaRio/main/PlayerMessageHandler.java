package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class PlayerMessageHandler extends Handler {
    
    final BlogPhotoPlayer player;

    PlayerMessageHandler(BlogPhotoPlayer blogphotoplayer) {
        super();
        this.player = blogphotoplayer;
    }

    /**
     * Only arg1 == 1 shows the loaded image; other messages are ignored.
     */
    public final void handleMessage(Message msg) {
        if (msg.arg1 == 1)
            player.showLoadedImage(msg);
    }

}

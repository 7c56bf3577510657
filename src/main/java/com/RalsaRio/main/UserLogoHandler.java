/*
 * For any message, makes the player's user view visible and shows the user's logo from the image
 * cache, with the default logo as placeholder and the user click listener attached.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.RalsaRio.photos.R;

final class UserLogoHandler extends Handler {
    
    final BlogPhotoPlayer player;

    UserLogoHandler(BlogPhotoPlayer blogphotoplayer) {
        super();
        this.player = blogphotoplayer;
    }

    public final void handleMessage(Message msg) {
        player.userView.setVisibility(View.VISIBLE);
        player.imageCache.displayImage(player.userId, player.userLogo, 4, R.drawable.userlogo,
                player.userId, player.userClickListener);
    }

}

/*
 * On any message, shows the user view and loads the current item's user logo into it through
 * imageLoader. The load is keyed by the item's uid, with R.drawable.userlogo as the fallback
 * image.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.RalsaRio.photos.R;

final class ImageLoadHandler2 extends Handler {
    final WallPaperPhotoPlayer player;

    ImageLoadHandler2(WallPaperPhotoPlayer player2) {
        player = player2;
    }

    @Override
    public final void handleMessage(Message m) {
        // The message is ignored unless all three references are set, and load errors are
        // swallowed.
        if (player.userView != null && player.currentItem != null && player.imageLoader != null) {
            try {
                player.userView.setVisibility(View.VISIBLE);
                player.imageLoader.displayImage(player.currentItem.uid, player.userLogo, 4, R.drawable.userlogo, player.currentItem.uid, player.userClickListener);
            } catch (Exception e) {
            }
        }
    }
}

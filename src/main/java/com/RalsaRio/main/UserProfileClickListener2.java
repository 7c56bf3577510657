/*
 * Opens FFMUserProfile for the owner of the player's current item, passing its uid, its blog and
 * the name held in itemName2. Clicks while no item is current do nothing.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class UserProfileClickListener2 implements View.OnClickListener {
    final WallPaperPhotoPlayer player;

    UserProfileClickListener2(WallPaperPhotoPlayer player2) {
        player = player2;
    }

    @Override
    public final void onClick(View v) {
        if (player.currentItem != null) {
            Intent intent = new Intent(player.context3, FFMUserProfile.class);
            intent.setFlags(131072);
            Bundle bundle = new Bundle();
            bundle.putString("uid", player.currentItem.uid);
            bundle.putString("unm", player.itemName2);
            bundle.putString("blog", player.currentItem.blog);
            intent.putExtras(bundle);
            player.startActivity(intent);
        }
    }
}

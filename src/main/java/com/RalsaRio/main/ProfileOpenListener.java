/*
 * Opens FFMUserProfile with the player's uid, user name and blog host as extras.
 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that activity to the front instead
 * of starting another.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ProfileOpenListener implements View.OnClickListener {
    final BlogPhotoPlayer player;

    ProfileOpenListener(BlogPhotoPlayer blogphotoplayer) {
        super();
        this.player = blogphotoplayer;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(player.context2, FFMUserProfile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        
        Bundle b = new Bundle();
        b.putString("uid", player.userId);
        b.putString("unm", player.userName);
        b.putString("blog", player.blogHost);
        
        intent.putExtras(b);
        player.startActivity(intent);
    }

}

/*
 * Closes the options popup and posts player.hideRunnable on controlsShowHandler with a 7000 ms
 * delay, so it runs seven seconds after the tap.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class QuickActionShowListener implements View.OnClickListener {
    final BlogPhotoPlayer player;
    private final ChatOptionsQuickAction popup;

    QuickActionShowListener(BlogPhotoPlayer blogphotoplayer, ChatOptionsQuickAction chatoptionsquickaction) {
        super();
        this.player = blogphotoplayer;
        this.popup = chatoptionsquickaction;
    }

    public final void onClick(View view) {
        popup.dismissOnTouch();
        player.controlsShowHandler.postDelayed(player.hideRunnable, 7000L);
    }

}

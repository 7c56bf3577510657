/*
 * Wires one quick-action popup to the player's image-removal step. The menu and the player are
 * fixed at construction, so each popup needs its own listener instance.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class PhotoPlayerQuickActionClick implements View.OnClickListener {
    private final ChatOptionsQuickAction quickAction;
    final PhotoPlayer player;

    PhotoPlayerQuickActionClick(PhotoPlayer paramPhotoPlayer, ChatOptionsQuickAction paramChatOptionsQuickAction) { super(); this.player = paramPhotoPlayer; this.quickAction = paramChatOptionsQuickAction; }
    /**
     * Dismisses the menu first, then removes the player's current image.
     */
    @Override
    public final void onClick(View paramView) { this.quickAction.dismiss(); PhotoPlayer.deleteCurrentImageFromList(this.player); }
}

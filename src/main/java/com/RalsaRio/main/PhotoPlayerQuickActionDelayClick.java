/*
 * Quick-action listener that closes its menu and posts the player's hideTask on playerHandler to
 * run 7000 ms later. Earlier postings are not removed, so repeated clicks queue hideTask again.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class PhotoPlayerQuickActionDelayClick implements View.OnClickListener {
    private final ChatOptionsQuickAction quickAction;
    final PhotoPlayer player;

    PhotoPlayerQuickActionDelayClick(PhotoPlayer paramPhotoPlayer, ChatOptionsQuickAction paramChatOptionsQuickAction) { super(); this.player = paramPhotoPlayer; this.quickAction = paramChatOptionsQuickAction; }
    @Override
    public final void onClick(View paramView) { this.quickAction.dismiss(); this.player.playerHandler.postDelayed(this.player.hideTask, 7000L); }
}

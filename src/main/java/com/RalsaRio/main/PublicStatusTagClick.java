/*
 * Clicking a ClickableImage shows user actions for the id stored as its tag data. The clicked view
 * must be a ClickableImage, or the cast throws.
 */
package com.RalsaRio.main;

import android.view.View;

final class PublicStatusTagClick implements View.OnClickListener {
    final PublicStatus status;

    PublicStatusTagClick(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }
    @Override
    public final void onClick(View paramView) { String str = (String)((ClickableImage)paramView).getTagData(); PublicStatus.showUserActions(this.status, paramView, str); }
}

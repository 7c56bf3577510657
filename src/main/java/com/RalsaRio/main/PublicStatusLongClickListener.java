/*
 * Long-press on a status row shows user actions for the id stored as the tag data of the row's
 * userLogo. Nothing is shown when the logo is missing, GONE or untagged. An INVISIBLE logo still
 * counts.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.photos.R;

final class PublicStatusLongClickListener implements View.OnLongClickListener {
    final PublicStatus status;

    PublicStatusLongClickListener(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }

    @Override
    public final boolean onLongClick(View paramView) {
        ClickableImage localClickableImage = (ClickableImage)paramView.findViewById(R.id.userLogo);
        if ((localClickableImage != null) && (localClickableImage.getVisibility() != View.GONE)) {
            String str = (String)localClickableImage.getTagData();
            if (str != null)
                PublicStatus.showUserActions(this.status, paramView, str);
        }
        // Returns true on every long press, so the press is consumed even when no actions are
        // shown.
        return true;
    }
}

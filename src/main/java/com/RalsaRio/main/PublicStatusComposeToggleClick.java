/*
 * Toggles the compose area, swapping the compose button between the compose icon and a close icon.
 * Opening it also hides statusButtons, just as PublicStatusPanelShowClick closes compose when it
 * shows statusButtons, so opening one panel closes the other.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.photos.R;

final class PublicStatusComposeToggleClick implements View.OnClickListener {
    final PublicStatus status;

    PublicStatusComposeToggleClick(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }

    @Override
    public final void onClick(View paramView) {
        if (this.status.composeLayout.getVisibility() == View.VISIBLE) {
            this.status.composeLayout.setVisibility(View.GONE);
            this.status.composeButton.setImageResource(R.drawable.btn_ic_compose);
        } else {
            this.status.statusButtons.setVisibility(View.INVISIBLE);
            this.status.composeLayout.setVisibility(View.VISIBLE);
            this.status.composeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        }
    }
}

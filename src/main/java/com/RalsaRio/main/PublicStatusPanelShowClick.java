package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.photos.R;

final class PublicStatusPanelShowClick implements View.OnClickListener {
    final PublicStatus status;

    PublicStatusPanelShowClick(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }

    @Override
    public final void onClick(View paramView) {
        // Opening options closes compose and resets its icon, then calls scheduleHide with 2000.
        // Closing uses INVISIBLE.
        if (this.status.statusButtons.getVisibility() == 0) {
            this.status.statusButtons.setVisibility(4);
        } else {
            this.status.composeLayout.setVisibility(8);
            this.status.composeButton.setImageResource(R.drawable.btn_ic_compose);
            this.status.statusButtons.setVisibility(0);
            this.status.scheduleScroll(2000);
        }
    }
}

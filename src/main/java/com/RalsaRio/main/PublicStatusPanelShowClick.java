/*
 * Toggles statusButtons between visible and invisible. Showing them first closes the compose area
 * and resets its icon, then calls scheduleScroll with 2000.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.photos.R;

final class PublicStatusPanelShowClick implements View.OnClickListener {
    final PublicStatus status;

    PublicStatusPanelShowClick(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }

    @Override
    public final void onClick(View paramView) {
        if (this.status.statusButtons.getVisibility() == View.VISIBLE) {
            this.status.statusButtons.setVisibility(View.INVISIBLE);
        } else {
            this.status.composeLayout.setVisibility(View.GONE);
            this.status.composeButton.setImageResource(R.drawable.btn_ic_compose);
            this.status.statusButtons.setVisibility(View.VISIBLE);
            this.status.scheduleScroll(2000);
        }
    }
}

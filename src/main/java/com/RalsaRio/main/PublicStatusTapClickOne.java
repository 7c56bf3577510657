package com.RalsaRio.main;

import android.view.View;

final class PublicStatusTapClickOne implements View.OnClickListener {
    final PublicStatus status;

    PublicStatusTapClickOne(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }
    /**
     * Passes the clicked view itself, not its list row, to showEmoticonPicker.
     */
    @Override
    public final void onClick(View paramView) { PublicStatus.showEmoticonPicker(this.status, paramView); }
}

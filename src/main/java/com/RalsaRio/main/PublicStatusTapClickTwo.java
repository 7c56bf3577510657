package com.RalsaRio.main;

import android.view.View;

final class PublicStatusTapClickTwo implements View.OnClickListener {
    final PublicStatus status;

    PublicStatusTapClickTwo(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }
    /**
     * Passes the clicked view itself, not its list row, to postStatus.
     */
    @Override
    public final void onClick(View paramView) { PublicStatus.postStatus(this.status, paramView); }
}

package com.RalsaRio.main;

import android.view.View;

// Switches to view mode 1, reloads the status list and closes the popup.
final class RefreshClick extends Object implements View.OnClickListener {
    final PublicStatus owner;
    private final com.RalsaRio.quickaction.UserProfileQuickAction popup;
    RefreshClick(PublicStatus outer, com.RalsaRio.quickaction.UserProfileQuickAction p) {
        super();
        owner = outer;
        popup = p;
    }


    @Override
    public final void onClick(View v) {
        // Set before reloadList, so the reload already runs in mode 1.
        owner.statusType = 1;
        PublicStatus.reloadStatuses(owner);
        popup.dismissOnTouch();
    }
}

package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.photos.R;

// Attached to the status-view tab buttons. Sets the view mode (with a
// sign-in check for all but the popular tab) and reloads the list; any
// other view toggles the compose bar.
final class TabBarClick extends Object implements View.OnClickListener {
    final PublicStatus owner;
    TabBarClick(PublicStatus outer) {
        super();
        owner = outer;
    }


    @Override
    public final void onClick(View v) {
        // Popular (mode 3) is the only tab without a sign-in check; the others do nothing unless
        // isSignedIn holds.
        if (v == owner.tabPopular) {
            owner.viewMode = 3;
            owner.reloadList();
        } else if (v == owner.tabRecent) {
            if (owner.isSignedIn()) {
                owner.viewMode = 2;
                owner.reloadList();
            }
        } else if (v == owner.tabFollowing) {
            if (owner.isSignedIn()) {
                owner.viewMode = 4;
                owner.reloadList();
            }
        } else if (v == owner.tabOwn) {
            if (owner.isSignedIn()) {
                owner.viewMode = 1;
                // Set before the reload, so mode 1 runs with the signed-in user's id.
                owner.selectedUid = owner.adapter.userId;
                owner.reloadList();
            }
        } else {
            // change visibility for compose bar
            if (owner.composeBar.getVisibility() == View.VISIBLE) {
            	// INVISIBLE keeps the bar's space in the layout, unlike the GONE used for the
            	// reply bar.
            	owner.composeBar.setVisibility(View.INVISIBLE);
            } else {
            	// Showing the compose bar hides the reply bar, and the auto-hide is scheduled for
            	// 2000 ms.
            	owner.replyBar.setVisibility(View.GONE);
                owner.composeIcon.setImageResource(R.drawable.btn_ic_compose);
                owner.composeBar.setVisibility(View.VISIBLE);
                owner.scheduleAutoHide(2000);
            }
        }
    }
}

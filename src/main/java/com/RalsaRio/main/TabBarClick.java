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
        if (v == owner.publicTab) {
            owner.statusType = 3;
            PublicStatus.reloadStatuses(owner);
        } else if (v == owner.friendsTab) {
            if (PublicStatus.checkSignedIn(owner)) {
                owner.statusType = 2;
                PublicStatus.reloadStatuses(owner);
            }
        } else if (v == owner.followTab) {
            if (PublicStatus.checkSignedIn(owner)) {
                owner.statusType = 4;
                PublicStatus.reloadStatuses(owner);
            }
        } else if (v == owner.myTab) {
            if (PublicStatus.checkSignedIn(owner)) {
                owner.statusType = 1;
                // Set before the reload, so mode 1 runs with the signed-in user's id.
                owner.targetUserId = owner.userSession.sdir;
                PublicStatus.reloadStatuses(owner);
            }
        } else {
            // change visibility for compose bar
            if (owner.statusButtons.getVisibility() == View.VISIBLE) {
            	// INVISIBLE keeps the bar's space in the layout, unlike the GONE used for the
            	// reply bar.
            	owner.statusButtons.setVisibility(View.INVISIBLE);
            } else {
            	// Showing the compose bar hides the reply bar, and the auto-hide is scheduled for
            	// 2000 ms.
            	owner.composeLayout.setVisibility(View.GONE);
                owner.composeButton.setImageResource(R.drawable.btn_ic_compose);
                owner.statusButtons.setVisibility(View.VISIBLE);
                owner.scheduleScroll(2000);
            }
        }
    }
}

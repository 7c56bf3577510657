package com.RalsaRio.main;

import android.view.View;

// Cancel button of the invite flow. Finishes the activity.
final class InviteCloseClick extends Object implements android.view.View.OnClickListener {
    final SMSFriendInvite invite;
    InviteCloseClick(SMSFriendInvite outer) {
        super();
        invite = outer;
    }

    @Override
    public final void onClick(View v) {
        // Ends the activity without sending anything.
        invite.finish();
    }
}

package com.RalsaRio.main;

import android.view.View;

// Contact button of the invite flow. Delegates to the activity's openContacts.
final class InvitePickClick extends Object implements android.view.View.OnClickListener {

    final SMSFriendInvite invite;
    InvitePickClick(SMSFriendInvite outer) {
        super();
        invite = outer;
    }

    @Override
    public final void onClick(View v) {
        // No guard against repeated clicks; each one calls openContacts.
        invite.openContacts();
    }
}

package com.RalsaRio.main;

import android.view.View;

// Send button of the invite flow. Delegates to the activity's sendInvites.
final class InviteSendClick extends Object implements android.view.View.OnClickListener {

	final SMSFriendInvite invite;
	InviteSendClick(SMSFriendInvite outer) {
        super();
        invite = outer;
    }

	@Override
	public final void onClick(View v) {
		// No guard against repeated clicks; each one calls sendInvites.
		invite.sendInvites();
	}
}

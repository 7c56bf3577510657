package com.RalsaRio.main;

import android.view.View;
import android.widget.Toast;

// Popup button handler: asks the user to sign in first, otherwise runs the
// follow action for the selected user. Closes the popup in both cases.
final class FollowActionClick extends Object implements View.OnClickListener {
    final PublicStatus owner;
    private final String uid;
    private final com.RalsaRio.quickaction.UserProfileQuickAction popup;
    FollowActionClick(PublicStatus outer, String aUid,
            com.RalsaRio.quickaction.UserProfileQuickAction p) {
        super();
        owner = outer;
        uid = aUid;
        popup = p;
    }


    @Override
    public final void onClick(View v) {
        // A null adapter counts as not signed in, and followUser is not called.
        if (owner.adapter == null) {
            Toast.makeText(owner.context, "You are not signed in.",
                    Toast.LENGTH_SHORT).show();
        } else {
            PublicStatus.showAddFriend(owner, owner.anchorView, uid);
        }
        // Runs after either branch, so the popup closes in both cases.
        popup.dismissOnTouch();
    }
}

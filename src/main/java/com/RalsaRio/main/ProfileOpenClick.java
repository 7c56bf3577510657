/*
 * Click listener for the user popup that closes the popup and then, if the cached details for the
 * uid have a date value, starts the profile activity. The entry's id, title and blog address go in
 * as extras.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// Closes the popup and opens {@link FFMUserProfile} with uid/unm/blog of the
// selected user. Does nothing if the user's blog is not known.
final class ProfileOpenClick extends Object implements View.OnClickListener {

    final PublicStatus owner;
    private final com.RalsaRio.quickaction.UserProfileQuickAction popup;
    private final String uid;
    ProfileOpenClick(PublicStatus outer, com.RalsaRio.quickaction.UserProfileQuickAction p, String forUid) {
        super();
        owner = outer;
        popup = p;
        uid = forUid;
    }

    @Override
    public final void onClick(View v) {
        // The popup closes first, so it is gone even when no details are cached and nothing opens.
        popup.dismissOnTouch();
        BlogDetails info = EntryCache.get(uid);
        if (info != null && info.date != null) {
            Intent intent = new Intent(owner.context, com.RalsaRio.main.FFMUserProfile.class);
            // REORDER_TO_FRONT brings an existing profile activity forward instead of stacking a
            // second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Bundle b = new Bundle();
            b.putString("uid", info.id);
            b.putString("unm", info.title);
            // The blog address uses the cached date field as its subdomain.
            b.putString("blog", ("http://" + info.date + ".photoshare.example/"));
            intent.putExtras(b);
            owner.startActivity(intent);
        }
    }
}

package com.RalsaRio.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

// Closes the popup and opens the followers page of the user's blog in a
// browser, if the user's blog is known.
final class FollowersLinkClick extends Object implements View.OnClickListener {

    final PublicStatus status;
    private final com.RalsaRio.quickaction.UserProfileQuickAction popup;
    private final String uid;
    FollowersLinkClick(PublicStatus owner, com.RalsaRio.quickaction.UserProfileQuickAction p, String forUid) {
        super();
        this.status = owner;
        popup = p;
        uid = forUid;
    }

    @Override
    public final void onClick(View v) {
        // The popup is closed first, so it also goes away when no blog is known and nothing opens.
        popup.dismissOnTouch();
        BlogDetails info = EntryCache.get(uid);
        if (info != null && info.date != null) {
            Uri followersUri = Uri.parse(
                    "http://" + info.date + ".photoshare.example/" +
                    "iui/wfollowers.php?uid=" + uid);
            Intent openFollowers = new Intent(
                    Intent.ACTION_VIEW, followersUri);
            status.startActivity(openFollowers);
        }
    }
}

/*
 * Handles the follow button of a status row. Without a session it only shows a sign-in toast.
 * Otherwise it climbs to the row, toggles the row's panel, and sends a follow request for the
 * row's author. The action is "stop" when the author's BlogDetails in sessionManager has a
 * negative commentCount, and "follow" otherwise. No request is sent when the author id or its
 * details are missing.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.Toast;

final class PublicStatusFollowClick implements View.OnClickListener {
    final PublicStatus status;

    PublicStatusFollowClick(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }

    @Override
    public final void onClick(View paramView) {
        try {
            if (this.status.userSession == null)
                Toast.makeText(this.status.context, "You are not signed in.", Toast.LENGTH_SHORT).show();
            else if (paramView != null) {
                // Five parent steps lead from the button to the list row, so this must match the
                // row layout's nesting. A null parent along the way throws and is only logged.
                View localView = (View)paramView.getParent().getParent().getParent().getParent().getParent();
                if (localView != null) {
                    int i = this.status.listView.getPositionForView(localView);
                    // The panel is toggled before the author lookup, so it toggles even when no
                    // request follows.
                    this.status.togglePanel(Integer.valueOf(i), localView);
                    String str1 = ((StatusEntry)this.status.statusItems.get(i)).authorId;
                    BlogDetails localBlogDetails = null;
                    if (str1 != null) {
                        localBlogDetails = this.status.sessionManager.get(str1);
                    }
                    if (localBlogDetails != null) {
                        String str2;
                        if (localBlogDetails.commentCount.intValue() < 0)
                            str2 = "stop";
                        else
                            str2 = "follow";
                        String str3 = str2;
                        PublicStatus localPublicStatus = this.status;
                        PublicStatus.sendRequest(localPublicStatus, str1, null, null, str3, i, localView);
                    }
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}

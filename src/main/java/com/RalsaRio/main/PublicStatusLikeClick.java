/*
 * Sends a like or unlike request for the status row that holds the clicked button, after checking
 * that a session exists. The row is found five parents up, and its position indexes both statusIds
 * and statusItems, so those lists must stay aligned. The author id, the status id, the position
 * and the row view all go to sendRequest.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.Toast;

final class PublicStatusLikeClick implements View.OnClickListener {
    final PublicStatus status;

    PublicStatusLikeClick(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }

    @Override
    public final void onClick(View paramView) {
        try {
            if (this.status.userSession == null)
                Toast.makeText(this.status.context, "You are not signed in.", Toast.LENGTH_SHORT).show();
            else if (paramView != null) {
                View localView = (View)paramView.getParent().getParent().getParent().getParent().getParent();
                if (localView != null) {
                    int i = this.status.listView.getPositionForView(localView);
                    String str1 = (String)this.status.statusIds.get(i);
                    StatusEntry localStatusItem = (StatusEntry)this.status.statusItems.get(i);
                    String str2;
                    // A negative likeCount such as -1 selects "unlike". A count of 0 or 5 selects
                    // "like".
                    if (localStatusItem.likeCount < 0)
                        str2 = "unlike";
                    else
                        str2 = "like";
                    String str3 = str2;
                    PublicStatus localPublicStatus = this.status;
                    String str4 = localStatusItem.authorId;
                    PublicStatus.sendRequest(localPublicStatus, str4, str1, null, str3, i, localView);
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}

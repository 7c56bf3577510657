/*
 * Opens the comment box for the status row that holds the clicked button, or shows a sign-in toast
 * when there is no session. The row's position picks the status id from statusIds and the author
 * from statusItems. These go to showCommentBox together with the shared postText field, the
 * position and the row.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class PublicStatusPostActionClick implements View.OnClickListener {
    final PublicStatus status;

    PublicStatusPostActionClick(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }

    @Override
    public final void onClick(View paramView) {
        try {
            if (this.status.userSession == null)
                Toast.makeText(this.status.context, "You are not signed in.", Toast.LENGTH_SHORT).show();
            else if (paramView != null) {
                // Uses the same five-level climb as the like and follow buttons, so all three
                // depend on the same row layout depth.
                View localView = (View)paramView.getParent().getParent().getParent().getParent().getParent();
                if (localView != null) {
                    int i = this.status.listView.getPositionForView(localView);
                    String str = (String)this.status.statusIds.get(i);
                    StatusEntry localStatusItem = (StatusEntry)this.status.statusItems.get(i);
                    PublicStatus localPublicStatus = this.status;
                    EditText localEditText = this.status.postText;
                    String str2 = localStatusItem.authorId;
                    PublicStatus.showCommentBox(localPublicStatus, localEditText, str2, str, i, localView);
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}

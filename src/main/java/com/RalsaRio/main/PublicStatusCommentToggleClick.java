/*
 * Toggles the action-button strip of a status row, where the row is the clicked view's parent. The
 * row's list position picks a StatusEntry, and that entry's liked flag records whether the strip
 * is open. When the strip opens, the follow button reads "stop" if sessionManager holds
 * BlogDetails for the author with a negative commentCount, and "follow" otherwise.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.RalsaRio.photos.R;

final class PublicStatusCommentToggleClick implements View.OnClickListener {
    final PublicStatus status;

    PublicStatusCommentToggleClick(PublicStatus paramPublicStatus) { super(); this.status = paramPublicStatus; }

    @Override
    public final void onClick(View paramView) {
        if (paramView == null) {
            return;
        }
        try {
            View localView1 = (View)paramView.getParent();
            if (localView1 != null) {
                LinearLayout localLinearLayout = (LinearLayout)localView1.findViewById(R.id.buttons);
                // A view the list cannot place makes the get below throw. The catch logs it and
                // nothing changes.
                int i = this.status.listView.getPositionForView(paramView);
                StatusEntry localStatusItem = (StatusEntry)this.status.statusItems.get(i);
                if (localStatusItem.liked) {
                    localStatusItem.liked = false;
                    localLinearLayout.setVisibility(View.GONE);
                } else {
                    localStatusItem.liked = true;
                    localLinearLayout.setVisibility(View.VISIBLE);
                    String str = localStatusItem.authorId;
                    BlogDetails localBlogDetails = this.status.sessionManager.get(str);
                    View localView2 = localView1.findViewById(R.id.follow);
                    Button localButton = (Button)localView2;
                    // A missing BlogDetails, or a commentCount of zero or above, leaves the button
                    // reading "follow".
                    if ((localBlogDetails != null) && (localBlogDetails.commentCount.intValue() < 0))
                        localButton.setText("stop");
                    else
                        localButton.setText("follow");
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}

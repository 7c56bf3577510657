/*
 * Handles taps on a comment's media link by passing that comment's nid to the owning list's
 * openUserProfile.
 */
package com.RalsaRio.main;

import android.view.View;

final class UserClickListener implements View.OnClickListener {
    final BlogCommentAdapter adapter;
    private final String nid;

    UserClickListener(BlogCommentAdapter blogCommentAdapter, String nnid) {
        super();
        this.adapter = blogCommentAdapter;
        this.nid = nnid;
    }

    public final void onClick(View view) {
        adapter.owner.openUserProfile(nid);
    }
}

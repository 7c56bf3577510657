/*
 * Handles taps on the underlined "comment for" label in a comment row by passing its stored text
 * and item id to the owning list's openItem.
 */
package com.RalsaRio.main;

import android.view.View;

final class CommentForClickListener implements View.OnClickListener {
    final BlogCommentAdapter adapter;
    private final String cmtFor;
    private final String forItemId;

    CommentForClickListener(BlogCommentAdapter blogCommentAdapter, String cf, String fii) {
        super();
        this.adapter = blogCommentAdapter;
        this.cmtFor = cf;
        this.forItemId = fii;
    }

    public final void onClick(View view) {
        adapter.owner.openItem(cmtFor, forItemId);
    }
}

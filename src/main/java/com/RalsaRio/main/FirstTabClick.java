/*
 * Click listener that passes the clicked view and index 0 to PublicStatus.openLikesOrComments for
 * its screen.
 */
package com.RalsaRio.main;

import android.view.View;

// Selects tab 0.
final class FirstTabClick extends Object implements View.OnClickListener {
    final PublicStatus owner;
    FirstTabClick(PublicStatus outer) {
        super();
        owner = outer;
    }


    @Override
    public final void onClick(View v) {
        PublicStatus.openLikesOrComments(owner, v, 0);
    }
}

/*
 * Click listener that passes the clicked view and index 1 to PublicStatus.openLikesOrComments for
 * its screen.
 */
package com.RalsaRio.main;

import android.view.View;

// Selects tab 1.
final class SecondTabClick extends Object implements View.OnClickListener {
    final PublicStatus owner;
    SecondTabClick(PublicStatus outer) {
        super();
        owner = outer;
    }


    @Override
    public final void onClick(View v) {
        PublicStatus.openLikesOrComments(owner, v, 1);
    }
}

/*
 * Click listener that sends any click on its view to the list bar's openPopularList, ignoring
 * which view was clicked.
 */
package com.RalsaRio.main;

import android.view.View;

final class MainActionListBarClickF implements View.OnClickListener {
    final MainActionListBar listBar;

    MainActionListBarClickF(MainActionListBar paramMainActionListBar) { super(); this.listBar = paramMainActionListBar; }
    @Override
    public final void onClick(View paramView) { this.listBar.openPopularList(); }
}

/*
 * Click listener that sends any click on its view to the base bar's openPictureMulList, ignoring
 * which view was clicked.
 */
package com.RalsaRio.main;

import android.view.View;

final class MainActionBaseBarClickN implements View.OnClickListener {
    final MainActionBaseBar bar;

    MainActionBaseBarClickN(MainActionBaseBar paramMainActionBaseBar) { super(); this.bar = paramMainActionBaseBar; }
    @Override
    public final void onClick(View paramView) { this.bar.openPictureMulList(); }
}

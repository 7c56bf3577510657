/*
 * Click listener that sends any click on its view to the base bar's openPictureMulListTyped,
 * ignoring which view was clicked.
 */
package com.RalsaRio.main;

import android.view.View;

final class MainActionBaseBarClickM implements View.OnClickListener {
    final MainActionBaseBar bar;

    MainActionBaseBarClickM(MainActionBaseBar paramMainActionBaseBar) { super(); this.bar = paramMainActionBaseBar; }
    @Override
    public final void onClick(View paramView) { this.bar.openPictureMulListTyped(); }
}

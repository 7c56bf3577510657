/*
 * Click handler that closes the TwitterShareActivity by calling finish on any tap, without setting
 * a result first.
 */
package com.RalsaRio.main;

import android.view.View;

final class ShareCancelClickListener implements View.OnClickListener {
    final TwitterShareActivity activity;

    ShareCancelClickListener(TwitterShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}

/*
 * View click listener that closes FacebookShareActivity without posting, whatever view it is
 * attached to.
 */
package com.RalsaRio.main;

import android.view.View;

final class ShareCancelListener implements android.view.View.OnClickListener {
    final FacebookShareActivity activity;

    @Override
    public final void onClick(View view) {
    	activity.finish();
    }

    ShareCancelListener(FacebookShareActivity facebookshareactivity) {
        activity = facebookshareactivity;
    }
}

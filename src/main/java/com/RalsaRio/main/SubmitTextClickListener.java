/*
 * Copies the typed text into the activity's message field and then calls postToTwitter; any
 * exception from either step is swallowed without feedback.
 */
package com.RalsaRio.main;

import android.view.View;

final class SubmitTextClickListener implements View.OnClickListener {
    final TwitterShareActivity activity;

    SubmitTextClickListener(TwitterShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            activity.message = activity.postText.getText().toString();
            activity.postToTwitter();
        } catch (Exception ignored) {
        }
    }
}

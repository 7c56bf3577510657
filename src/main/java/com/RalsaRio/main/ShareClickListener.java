/*
 * Posts the text currently in postText together with the activity's blogItem through
 * postToFacebook; any exception thrown on the way is dropped without logging.
 */
package com.RalsaRio.main;

import android.view.View;

final class ShareClickListener implements android.view.View.OnClickListener {
    final FacebookShareActivity activity;

    @Override
    public final void onClick(View view) {
		try {
			String text = activity.postText.getText().toString();
			FacebookShareActivity.postToFacebook(activity, text, activity.blogItem);
		} catch (Exception e) {
		}
    }

    ShareClickListener(FacebookShareActivity facebookshareactivity) {
        activity = facebookshareactivity;
    }
}

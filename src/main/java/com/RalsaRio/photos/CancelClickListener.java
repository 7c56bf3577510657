/*
 * Click handler that closes the owning photo activity by calling its finish method.
 */
package com.RalsaRio.photos;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final ManagePhotos photos;

	CancelClickListener(ManagePhotos photos) {
		this.photos = photos;
	}

	public final void onClick(View v) {
		photos.finish();
	}
}

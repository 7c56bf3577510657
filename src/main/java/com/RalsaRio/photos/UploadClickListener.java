/*
 * Upload button handler: it counts the selected photos and calls ManagePhotos.launchUpload(false)
 * only when at least one is selected; otherwise it shows a toast.
 */
package com.RalsaRio.photos;

import android.view.View;
import android.widget.Toast;

final class UploadClickListener implements View.OnClickListener {
	final ManagePhotos photos;
	
	UploadClickListener(ManagePhotos photos) {
		this.photos = photos;
	}

	public final void onClick(View v) {
		int totalSelected = 0;
		// Example: selected {false, true, true} gives 2 and launches.
		for (int i = 0; i < photos.selected.length; i++) {
			if (photos.selected[i] == true)
				++totalSelected;
		}

		if (totalSelected == 0)
			Toast.makeText(photos, "Please select at least one photo to upload.", Toast.LENGTH_LONG).show();
		else {
			photos.launchUpload(false);
		}
	}
}

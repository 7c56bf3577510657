/*
 * Collects the upload form into a bundle and returns it with RESULT_OK. The type and category come
 * from their spinners' positions, with album, title, the "m" flag and size added when available.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class UploadDoneClickListener implements View.OnClickListener {
    final UploadActivity activity;

	UploadDoneClickListener(final UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		final CharSequence title = activity.filenameEdit.getText();
		final Bundle bundle = new Bundle();
		// Spinner positions index the parallel typeNames and categoryKeys; an out-of-range
		// position throws here, and the activity is not finished.
		bundle.putString("type", (String) activity.typeNames.get(activity.typeSpinner.getSelectedItemPosition()));
		bundle.putString("category", activity.categoryKeys[activity.categorySpinner.getSelectedItemPosition()]);
		try {
			// A failed album lookup, such as when no albums are loaded, leaves "album" out instead
			// of blocking the result.
			bundle.putString("album", (String) activity.albumIds.get(activity.albumSpinner.getSelectedItemPosition()));
		} catch (Exception e) {
		}
		if (title != null) {
			bundle.putString("title", title.toString());
		}
		if (activity.hideTitle) {
			bundle.putBoolean("m", true);
		}
		if (activity.sizeOptions != null) {
			// "size" holds the spinner position, not a measured size, and is added only when
			// sizeOptions exists.
			bundle.putInt("size", activity.sizeSpinner.getSelectedItemPosition());
		}
		final Intent intent = new Intent();
		intent.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, intent);		
		activity.finish();
	}
}

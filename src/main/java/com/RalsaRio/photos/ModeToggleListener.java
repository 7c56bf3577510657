/*
 * Flips the picker between its two display modes: it puts the opposite mode (0 from list mode, 1
 * otherwise) into its own intent, finishes, and restarts with that intent.
 */
package com.RalsaRio.photos;

import android.content.Intent;
import android.view.View;

final class ModeToggleListener implements View.OnClickListener {
	final GalleryPicker picker;
	
	ModeToggleListener(GalleryPicker picker) {
        this.picker = picker;
    }

	public final void onClick(View v) {
        Intent intent = picker.getIntent();
        if (picker.listMode)
            intent.putExtra("mode", 0);
        else
            intent.putExtra("mode", 1);
        picker.finish();
        picker.startActivity(intent);
    }
}

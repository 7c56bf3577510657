/*
 * Toggles a photo's selection when its grid checkbox is clicked, keeping the box and the shared
 * selected array in step.
 */
package com.RalsaRio.photos;

import android.view.View;
import android.widget.CheckBox;

import com.RalsaRio.util.AppLog;

final class CheckBoxClickListener implements View.OnClickListener {
	final PhotoGridAdapter adapter;
	
	CheckBoxClickListener(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }
	
	public final void onClick(View v) {
        CheckBox checkBoxView = (CheckBox)v;
        // The adapter stores the grid position as the checkbox's view id, so pos indexes selected
        // and must be within its length.
        int pos = checkBoxView.getId();
        AppLog.verbose("CHECKED", String.valueOf(pos) + " " + String.valueOf(adapter.photos.selected[pos]));
        if (adapter.photos.selected[pos]) {
            checkBoxView.setChecked(false);
            adapter.photos.selected[pos] = false;
        } else {
            checkBoxView.setChecked(true);
            adapter.photos.selected[pos] = true;
        }
    }
}

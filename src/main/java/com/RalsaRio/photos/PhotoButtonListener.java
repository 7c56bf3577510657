/*
 * Handles the photo button: with no photo selected in the static currentUri it launches the
 * camera, otherwise it uploads the selected photo.
 */
package com.RalsaRio.photos;

import android.view.View;

final class PhotoButtonListener implements View.OnClickListener {

    final ManagePhotos photos;
    PhotoButtonListener(ManagePhotos photos) { this.photos = photos; }

    public final void onClick(View v) {
        if (ManagePhotos.currentUri == null) {
            photos.launchCamera ();
        } else {
            photos.launchUpload (true);
        }
    }
}

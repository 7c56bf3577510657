package com.RalsaRio.photos;

import android.view.View;

final class PhotoButtonListener implements View.OnClickListener {

    final ManagePhotos photos;
    PhotoButtonListener(ManagePhotos photos) { this.photos = photos; }

    public final void onClick(View v) {
        if (photos.cameraUri == null) {
            photos.launchCamera ();
        } else {
            photos.doFileUpload ();
        }
    }
}

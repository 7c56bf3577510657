/*
 * Handles taps in the photo grid. It stores the tapped image's URI in the static currentUri shared
 * with PhotoButtonListener, then acts according to manageMode. Mode 4 uploads, mode 3 opens the
 * photo, and any other mode either asks for confirmation or returns the URI to the calling
 * activity.
 */
package com.RalsaRio.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.RalsaRio.util.AppLog;

final class PhotoClickListener implements AdapterView.OnItemClickListener {

    final ManagePhotos photos;
    PhotoClickListener(ManagePhotos photos) { this.photos = photos; }

    public final void onItemClick (AdapterView parent, View v, int position, long id) {
        if (position <= photos.imageList.getCount ()) {
            // The URI is stored before branching, so every mode and any later button press see
            // this selection.
            ManagePhotos.currentUri = photos.imageList.getImageAt (position).getUri ();
            if (photos.manageMode == 4) {
                photos.launchUpload (true);
            } else if (photos.manageMode == 3) {
                ManagePhotos.openPhoto(photos, position);
            } else {
            	AppLog.debug("FFM", "photo selection needed to be confirmed=" + photos.confirmMode);
                // With confirmMode 1 a popup asks before sending. Otherwise the choice is returned
                // at once.
                if (photos.confirmMode == 1) {
                    SendConfirmPopup scp = new SendConfirmPopup (photos, v, position);
                    scp.show ();
                } else {
                    // Returns the URI string under the key "url" with RESULT_OK and closes the
                    // picker.
                    Intent i= new Intent();
                    Bundle extras= new Bundle();
                    extras.putString ("url", ManagePhotos.currentUri.toString ());
                    i.putExtras (extras);
                    photos.setResult (Activity.RESULT_OK, i);
                    photos.finish ();
                }
            }
        }
    }
}

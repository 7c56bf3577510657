package com.RalsaRio.photos;

import android.os.AsyncTask;

/**
 * Asks the server for the newest version in the background; the reply goes to
 * handleVersionResponse.
 */
final class VersionCheckTask extends AsyncTask<String, Void, String> {
    final GalleryPicker picker;
    VersionCheckTask(GalleryPicker picker) { this.picker = picker; }

    protected final String doInBackground(String... args) {
        return GalleryPicker.fetchPage(picker.getString(R.string.version_check_url));
    }

    protected final void onPostExecute(String html) {
        picker.handleVersionResponse(html);
    }
}

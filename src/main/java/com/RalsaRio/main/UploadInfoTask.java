/*
 * Fetches the album list off the UI thread through the activity's fetchAlbumList and hands a
 * successful JSON reply to onAlbumsLoaded. A fetch error yields null, which skips all handling. A
 * reply counts only when its trimmed "sts" equals "OK". An optional "sel" value becomes the
 * preselected albumId before onAlbumsLoaded runs.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

final class UploadInfoTask extends AsyncTask {
    final UploadActivity activity;

    private UploadInfoTask(final UploadActivity activity) {
        this.activity = activity;
    }

    UploadInfoTask(final UploadActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected Object doInBackground(Object... blah) {
        return fetchUploadInfo();
    }

    @Override
    protected void onPostExecute(Object blah) {
        final String result = (String) blah;
        if (result != null) {
            try {
                final JSONObject json = new JSONObject(result);
                final String status = json.getString("sts");
                if (status.trim().equals("OK")) {
                    if (json.has("sel")) {
                        // "sel" must parse as an integer; otherwise the exception is logged and
                        // onAlbumsLoaded is skipped.
                        activity.albumId = Integer.valueOf(json.getString("sel"));
                    }
                    activity.onAlbumsLoaded(json);
                }
            } catch (Exception e) {
                AppLog.verbose("getview exception" + e.toString());
            }
        }
    }

    private String fetchUploadInfo() {
        String finalResult = null;
        try {
            finalResult = activity.fetchAlbumList();
        } catch (Exception ignored) {
        }
        return finalResult;
    }
}

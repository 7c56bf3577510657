/*
 * Resolves the given argument through BlogPhotoPlayer.resolveText in the background, with any
 * exception turned into null. On the UI thread it dismisses progressDialog2 and hands the result,
 * possibly null, to handleDeleteResult. progressDialog2 must already be set.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

final class PhotoDeleter extends AsyncTask {
    
    final BlogPhotoPlayer player;

    PhotoDeleter(BlogPhotoPlayer blogphotoplayer) {
        super();
        this.player = blogphotoplayer;
    }

    private String resolveUrl(String... args) {
        String url = args[0];
        String result = null;
        try {
            result = BlogPhotoPlayer.resolveText(url);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    protected final Object doInBackground(Object... args1) {
        return resolveUrl((String[]) args1);
    }

    protected final void onPostExecute(Object result) {

        String str = (String) result;
        player.progressDialog2.dismiss();
        player.handleDeleteResult(str);
    }
}

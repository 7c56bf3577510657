/*
 * Loads the player's item list from the intent extra "sslist" in the background, then sets
 * fetchedCount to its size. If the extra is absent, items is null and the size call in
 * onPostExecute throws.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

import java.util.ArrayList;

final class PlaylistLoader extends AsyncTask {
    
    final BlogPhotoPlayer player;

    PlaylistLoader(BlogPhotoPlayer blogphotoplayer) {
        super();
        this.player = blogphotoplayer;
    }

    protected final Object doInBackground(Object aobj[]) {
        player.items = new ArrayList();
        player.items = player.getIntent().getParcelableArrayListExtra(
                "sslist");
        return Boolean.valueOf(true);
    }

    protected final void onPostExecute(Object obj) {
        player.fetchedCount = player.items.size();
    }
}

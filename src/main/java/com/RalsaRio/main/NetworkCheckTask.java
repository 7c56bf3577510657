/*
 * Loads the item keys for a library in the background. It then opens that category if sizeOptions
 * holds a non-empty array for the key and loading reported true. Otherwise it shows a toast and
 * finishes the list.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.widget.Toast;

final class NetworkCheckTask extends AsyncTask {
    String key;
    String libraryName;
    final WallpaperList list;

    private NetworkCheckTask(WallpaperList wallpaperList) {
        list = wallpaperList;
    }

    NetworkCheckTask(WallpaperList wallpaperList, byte b) {
        this(wallpaperList);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // params must be two strings: the library key, then its display name.
        String[] args = (String[]) params;
        this.key = args[0];
        this.libraryName = args[1];
        return WallpaperList.loadItemKeys(list, this.key);
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (WallpaperList.sizeOptions.get(this.key) != null && ((String[]) WallpaperList.sizeOptions.get(this.key)).length > 0 && ((Boolean) result).booleanValue()) {
            list.loadCategory(this.key, this.libraryName);
            return;
        }
        Toast.makeText(list.context, "network is temporarily unavailable, please try again.", Toast.LENGTH_SHORT).show();
        list.finish();
    }
}

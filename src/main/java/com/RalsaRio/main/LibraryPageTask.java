/*
 * Fetches the next page of library items in the background and appends the new ones to the
 * wallpaper grid. Items are de-duplicated by id through adapterItems, and startIndex advances by
 * one for each item added. pageNumber advances after a non-empty page outside the tags library.
 * The grid is refreshed and its title updated only when something was added, and the fetching
 * layout is hidden in every case.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class LibraryPageTask extends AsyncTask {
    final WallpaperList list;

    private LibraryPageTask(WallpaperList wallpaperList) {
        list = wallpaperList;
    }

    LibraryPageTask(WallpaperList wallpaperList, byte b) {
        this(wallpaperList);
    }

    /**
     * Returns the reply for list.searchKey, or null after logging if the request throws.
     */
    private String fetchLibraryPage() {
        String str = null;
        try {
            return WallpaperList.requestItemList(list, list.searchKey);
        } catch (Exception e) {
            AppLog.verbose("Exception", e.toString());
            return str;
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return fetchLibraryPage();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String jsonString = (String) result;
        if (jsonString != null) {
            try {
                boolean modified = false;
                JSONObject data = new JSONObject(jsonString);
                if (data.getString("sts").trim().equals("OK")) {
                    if (data.has("num")) {
                        int cnt = Integer.valueOf(data.getString("num")).intValue();
                        if (cnt > 0) {
                            list.totalCount = cnt;
                        }
                    }
                    JSONArray itemArray = data.getJSONArray("album");
                    Integer length = Integer.valueOf(itemArray.length());
                    // At most 30 entries per reply are read, even if "album" holds more.
                    for (Integer i3 = Integer.valueOf(0); i3.intValue() < length.intValue() && i3.intValue() < 30; i3 = Integer.valueOf(i3.intValue() + 1)) {
                        BlogItem item = WallpaperList.parseItem(list, itemArray.getJSONObject(i3.intValue()));
                        // adapterItems holds the ids already in items, so a repeated id is
                        // skipped. For example, 30 entries of which 5 are already shown add 25
                        // items and raise startIndex by 25.
                        if (!list.adapterItems.contains(item.id)) {
                            list.items.add(item);
                            list.adapterItems.add(item.id);
                            list.startIndex = Integer.valueOf(list.startIndex.intValue() + 1);
                            modified = true;
                        }
                    }
                    // Neither the tags library nor an empty reply advances pageNumber.
                    if (!list.libraryKey.equals(MediaLibrary.tagsKey) && length.intValue() > 0) {
                        list.pageNumber++;
                    } else {
                        AppLog.debug("FFM", "library page=" + list.pageNumber);
                    }
                }
                if (modified) {
                    list.lastLoadTime = System.currentTimeMillis();
                    list.wallpaperAdapter.notifyDataSetChanged();
                    // updateTitle runs through RefreshListRunnable 50 ms after the adapter is
                    // notified.
                    list.gridView.postDelayed(new RefreshListRunnable(this), 50);
                }
            } catch (Exception e) {
                AppLog.verbose("error", e.toString());
            }
        }
        if (list.fetchingLayout6 != null && list.fetchingLayout6.getVisibility() != View.GONE) {
            list.fetchingLayout6.setVisibility(View.GONE);
        }
    }
}

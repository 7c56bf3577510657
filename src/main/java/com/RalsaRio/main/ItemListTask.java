/*
 * Reloads one page of items for the photo player on a background thread. On the UI thread it
 * parses the JSON reply into player.items, keeping at most 30. If the player's position falls
 * inside that page, it selects the item there and requests its image. The fetching indicator is
 * hidden whatever the outcome.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class ItemListTask extends AsyncTask<Object, Integer, Object> {
    final WallPaperPhotoPlayer player;

    private ItemListTask(WallPaperPhotoPlayer player2) {
        player = player2;
    }

    ItemListTask(WallPaperPhotoPlayer player2, byte b) {
        this(player2);
    }

    /**
     * Returns whatever player.buildListUrl yields for the current searchKey, or null if it throws;
     * onPostExecute parses this string as JSON.
     */
    private String fetchItemList() {
        String url = null;
        try {
            AppLog.verbose("FFM", "fetching itemlist");
            url = player.buildListUrl(player.searchKey);
            return url;
        } catch (Exception e) {
            return url;
        }
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        return fetchItemList();
    }

    @Override
    protected final void onPostExecute(Object result) {
        int i;
        String jsonString = (String) result;
        if (jsonString != null) {
            try {
                JSONObject data = new JSONObject(jsonString);
                if (data.getString("sts").trim().equals("OK")) {
                    // totalCount changes only when "num" is present and positive, so a zero or
                    // missing count keeps the old total.
                    if (data.has("num")) {
                        int cnt = Integer.valueOf(data.getString("num")).intValue();
                        if (cnt > 0) {
                            player.totalCount = cnt;
                        }
                    }
                    JSONArray albums = data.getJSONArray("album");
                    Integer length = Integer.valueOf(albums.length());
                    // The page replaces the current items rather than extending them, and
                    // loadedCount counts only the entries actually parsed.
                    player.items.clear();
                    player.loadedCount = 0;
                    // Parsing stops after 30 entries even when "album" holds more.
                    for (i = 0; i < length.intValue() && i < 30; i++) {
                        JSONObject albumJson = albums.getJSONObject(i);
                        BlogItem item = WallPaperPhotoPlayer.parseBlogItem(albumJson);
                        player.items.add(item);
                        player.loadedCount = Integer.valueOf(player.loadedCount.intValue() + 1);
                    }
                    // The page is taken to begin at player.offset.
                    player.startIndex = player.offset;
                    AppLog.debug("FFM", "postexe cnt=" + player.loadedCount + ", start=" + player.startIndex);
                    // For example, offset 60, position 75 and 30 loaded items give idx 15.
                    // Position 59 or 90 falls outside the page, so no image is requested.
                    if (player.position >= player.startIndex && player.position - player.startIndex < player.loadedCount.intValue()) {
                        int idx = player.position - player.startIndex;
                        AppLog.debug("FFM", "curpos=" + player.position + ", idx=" + idx);
                        if (idx >= 0 && idx < player.items.size()) {
                            player.currentItem = (BlogItem) player.items.get(idx);
                            String imageUrl = player.currentItem.imageUrl;
                            WallPaperPhotoPlayer.requestImage(player, imageUrl);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any error, such as a reply without "sts" or "album", is only logged; items
                // parsed before the error stay in the list.
                String message = ex.toString();
                AppLog.debug("FFM", "itemlist fetching exception=" + message);
            }
        }
        if (player.fetchingLayout5 != null && player.fetchingLayout5.getVisibility() != View.GONE) {
            player.fetchingLayout5.setVisibility(View.GONE);
        }
    }
}

/*
 * Fetches a picture list for one album key in the background and, back on the UI thread, turns the
 * JSON reply into BlogItemEntry objects appended to player.items. doInBackground hands its String
 * arguments to fetchAlbum, and any failure there becomes a null result, which onPostExecute
 * ignores. onPostExecute acts only when "sts" is "OK". It may update player.pictureNum, then walks
 * the "album" array, bumping player.fetchedCount for each entry it keeps. albumKey is set on the
 * worker thread and read afterwards in onPostExecute.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.object.BlogItemEntry;

import org.json.JSONArray;
import org.json.JSONObject;

final class AlbumLoader extends AsyncTask {
    
    /**
     * Set in fetchAlbum on the worker thread and read in onPostExecute; AsyncTask runs
     * doInBackground before onPostExecute, so the value is in place by then.
     */
    String albumKey;
    final BlogPhotoPlayer player;

    AlbumLoader(BlogPhotoPlayer blogphotoplayer) {
        super();
        this.player = blogphotoplayer;
    }

    /**
     * Needs at least one argument, since args[0] is read outside the try. A null key falls back to
     * "SS". Any exception from fetchPictureList yields null, which makes onPostExecute do nothing.
     */
    private String fetchAlbum(String... args) {
        albumKey = args[0];
        if (albumKey == null)
            albumKey = "SS";
        String result = null;
        try {
            result = player.fetchPictureList(albumKey);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * execute must be called with a String array; any other array type fails this cast.
     */
    protected final Object doInBackground(Object... args) {
        return fetchAlbum((String[]) args);
    }

    protected final void onPostExecute(Object result) {

        String str = (String) result;

        try {
            if (str != null) {
                JSONObject root = new JSONObject(str);
                String sts = root.getString("sts");
                if (sts.trim().equals("OK")) {
                    if (root.has("num")) {
                        // "num" is parsed as a string, and only a positive count replaces
                        // pictureNum: "0" keeps the old value, and a non-numeric value throws to
                        // the outer catch before any entry is added.
                        int count = Integer.valueOf(root.getString("num"))
                                .intValue();
                        if (count > 0) {
                            player.pictureNum = count;
                        }
                    }

                    // The optional prefix is prepended to both the thumbnail and the file path, so
                    // pref "a/" with px "b.jpg" gives thumbUrl "a/b.jpg".
                    String preffix = null;
                    if (root.has("pref")) {
                        preffix = root.getString("pref");
                    }
                    JSONArray arr = root.getJSONArray("album");
                    Integer size = Integer.valueOf(arr.length());
                    for (Integer i = Integer.valueOf(0); i.intValue() < size
                            .intValue(); i = Integer.valueOf(1 + i.intValue())) {

                        JSONObject json = arr.getJSONObject(i.intValue());
                        // A failure inside one item, such as a missing "px" or "id", skips only
                        // that item; the loop carries on with the next one.
                        try {
                            String id = (new StringBuilder(String
                                    .valueOf(albumKey))).append("_")
                                    .append(json.getString("id")).toString();
                            BlogItemEntry entry = new BlogItemEntry();
                            entry.thumbUrl = json.getString("px");
                            entry.id = json.getString("id");

                            if (preffix != null)
                                entry.thumbUrl = (new StringBuilder(String
                                        .valueOf(preffix))).append(
                                        entry.thumbUrl).toString();
                            if (json.has("file")) {
                                entry.fileName = json.getString("file");
                            }
                            if (json.has("name")) {
                                entry.name = json.getString("name");
                            }
                            if (json.has("size")) {
                                entry.size = json.getString("size");
                            }
                            if (json.has("info")) {
                                entry.info = json.getString("info");
                            }
                            if (json.has("type")) {
                                entry.type = json.getString("type");
                            }
                            // imageUrl is set only when both a prefix and a "file" value exist.
                            if (preffix != null && json.has("file"))
                                entry.imageUrl = (new StringBuilder(String
                                        .valueOf(preffix)))
                                        .append(entry.fileName).toString();
                            // The entry is added and counted only when both id and thumbUrl are
                            // non-empty, so an empty "px" with no prefix drops the item.
                            if (id.length() > 0 && entry.thumbUrl.length() > 0) {
                                player.items.add(entry);
                                player.fetchedCount = 1 + player.fetchedCount;
                            }
                        } catch (Exception e) {
                        }

                    }
                }
            }
        } catch (Exception e) {
        }
    }
}

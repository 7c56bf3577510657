/*
 * Loads one page of albums off the main thread through the owner's fetchItems, then parses the
 * JSON reply on the main thread into the owner's static lists, which are parallel by index. A
 * reply whose sts is OK updates the total shown in the title, advances the page number when the
 * page held any album, and appends each album's fields to every list at the same position. The
 * adapter is refreshed and a page indicator update is posted only when at least one album was
 * added. The loading layout is hidden in every case, including a failed fetch or bad JSON.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

final class AlbumListTask extends AsyncTask {

  final AlbumCat owner;

  private AlbumListTask(AlbumCat owner) {
    this.owner = owner;
  }

  /**
   * The byte argument is ignored; it only gives callers a constructor that is not private.
   */
  AlbumListTask(AlbumCat owner, byte unused) {
    this(owner);
  }

  @Override
  protected final Object doInBackground(Object arg0[]) {
    return fetchAlbums();
  }

  /**
   * Any exception from the fetch becomes null, which onPostExecute treats as no data and only
   * hides the loading layout.
   */
  private String fetchAlbums() {
    String response = null;
    try {
      response = owner.fetchItems();
    } catch (Exception e) {
      response = null;
    }
    return response;
  }

  @Override
  protected final void onPostExecute(Object o) {
    String response = (String) o;
    if (response != null) {
      try {
        Boolean loaded = false;
        JSONObject json = new JSONObject(response);
        String status = json.getString("sts").trim();
        if (status.equals("OK")) {
          int i;
          int totalNum;
          // The total is stored and shown only when num is present and positive, so a reply with
          // num 0 leaves the previous title.
          if (json.has("num") && (totalNum = Integer.valueOf(json.getString("num")).intValue()) > 0) {
            owner.loadedCount = totalNum;
            owner.titleView.setText(owner.title + "  ( " + totalNum + " )");
          }
          JSONArray arr = json.getJSONArray("album");
          Integer len = Integer.valueOf(arr.length());
          if (len.intValue() > 0) {
            owner.pageNumber = owner.pageNumber + 1;
          }
          for (i = 0; i < len.intValue(); i++) {
            JSONObject o1 = arr.getJSONObject(i);
            String albumName = o1.getString("album_name");
            String thumbUrl = o1.getString("items");
            String albumId = o1.getString("album_id");
            String userId = o1.getString("user_id");
            String userName = o1.getString("name");
            AlbumCat.albumIds.add(albumId);
            AlbumCat.items.add(albumName);
            AlbumCat.userIds.add(userId);
            AlbumCat.userNames.add(userName);
            AlbumCat.thumbUrls.add(thumbUrl);

            owner.totalCount = owner.totalCount + 1;
            loaded = true;
          }

        }

        if (loaded) {
          owner.adapter.notifyDataSetChanged();
          owner.getListView().postDelayed(new PageIndicatorUpdater(this), 50L);
        }
      } catch (Exception e) {
        Log.w("AlbumListTask", "Failed to parse album list reply", e);
      }
    }
    if (owner.fetchingLayout != null && owner.fetchingLayout.getVisibility() != View.GONE) {
      owner.fetchingLayout.setVisibility(View.GONE);
    }
  }

}

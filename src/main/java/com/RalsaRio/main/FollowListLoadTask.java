/*
 * Loads one page of the follow list off the main thread and merges it into the list on the main
 * thread. doInBackground calls fetchPhotoList; onPostExecute parses the JSON, copies its counters
 * into followList, appends up to 20 albums not already seen and keeps an empty entry at the end of
 * items. The message count and loading animation are updated whether or not the fetch succeeded.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class FollowListLoadTask
  extends AsyncTask
{
  final FFMFollowList followList;
  
  private FollowListLoadTask(FFMFollowList list) {followList = list;}
  
  FollowListLoadTask(FFMFollowList list, byte unused) {this(list);}
  
  @Override
  protected final Object doInBackground(Object... params)
  {
    AppLog.debug("FFM", "uid=" + followList.itemUid + ", item=" + followList.itemId);
    return followList.fetchPhotoList();
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    String json = (String)result;
    // Stays -1 when the response is null, its status is not "OK", or parsing fails before it is
    // set.
    int pmmCount = -1;
    if (json != null)
    {
      // Empty entry kept as the last row of the list
      JSONObject placeholder = new JSONObject();
      // The trailing placeholder from the previous load is dropped, so new albums go before the
      // one re-added below.
      if (followList.items.size() > 0) {
        followList.items.remove(followList.items.size() - 1);
      } else {
        followList.items.add(placeholder);
      }
      boolean changed = false;
      try
      {
        JSONObject response = new JSONObject(json);
        if (response.getString("sts").trim().equals("OK"))
        {
          // Mode 9 always reports zero; other modes use "pmm" when present, else -1.
          if (followList.listType == 9) {
            pmmCount = 0;
          } else if (response.has("pmm")) {
            pmmCount = response.getInt("pmm");
          } else {
            pmmCount = -1;
          }
          changed = false;
          // Missing counters fall back to 0, and a missing message falls back to "".
          followList.totalCount = (response.has("num") ? response.getInt("num") : 0);
          followList.pageNumber = (response.has("pg") ? response.getInt("pg") : 0);
          followList.followCount = (response.has("flw") ? response.getInt("flw") : 0);
          followList.infoMessage = (response.has("msg") ? response.getString("msg") : "");
          AppLog.debug("FFM", "follow_count=" + followList.followCount + ", msg=" + followList.infoMessage);
          if (response.has("album"))
          {
            JSONArray albums = response.getJSONArray("album");
            changed = false;
            for (int j = 0; j < albums.length(); j++)
            {
              // At most 20 albums are taken per response; any later ones are ignored.
              if (j >= 20) {
                break;
              }
              JSONObject album = albums.getJSONObject(j);
              Integer albumId = album.getInt("id");
              // Ids already in loadedItems are skipped, so an overlapping page adds only new
              // albums: with 20 albums of which 3 are known, 17 are added and offset grows by 17.
              if (!followList.loadedItems.contains(albumId))
              {
                followList.loadedItems.add(albumId);
                followList.items.add(album);
                followList.offset = followList.offset + 1;
                changed = true;
              }
            }
          }
          else
          {
            AppLog.debug("FFM", "return has empty list, zero album");
            changed = false;
          }
        }
        else
        {
          AppLog.debug("FFM", "return has empty list, err");
          changed = false;
        }
      }
      catch (Exception ex)
      {
        AppLog.debug("FFM", "return processing exception");
      }
      // This is reached even after a parse error, so items again ends with the empty entry.
      followList.items.add(placeholder);
      // The adapter is notified only when at least one album was added.
      if (changed) {
        followList.adapter.notifyDataSetChanged();
      }
    }
    followList.updateMessageCount(pmmCount);
    followList.stopLoadingAnimation();
  }
}

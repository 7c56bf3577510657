/*
 * Fetches one page of album pictures in the background and merges them into the grid state of the
 * FFMUserProfile it was built with. doInBackground returns the raw JSON text from
 * fetchPictureList, and onPostExecute, on the UI thread, parses it, updates pageCount and blogUrl,
 * and builds a BlogItemEntry per picture. New pictures go into gridItems and loadedIds together,
 * so both lists stay index-aligned for AlbumAdapter, which reads loadedIds by cell position.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.object.BlogItemEntry;
import com.RalsaRio.util.AppLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class AlbumDownloader extends AsyncTask {
    String albumKey;
    final FFMUserProfile profile;

    AlbumDownloader(FFMUserProfile ffmuserprofile) {
        profile = ffmuserprofile;
    }

	private String fetchAlbum(String... paramVarArgs) {
		albumKey = paramVarArgs[0];
		// A null first argument falls back to the key SS, the same key AlbumAdapter passes; any
		// fetch exception is swallowed and yields a null result.
		if (albumKey == null) albumKey = "SS";
		String result = null;
		try {
			result = profile.fetchPictureList(albumKey);
		} catch (Exception e) {}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchAlbum((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String albumJson = (String)result;
		AppLog.debug("FFM","post exec albumdownloader");
		Boolean updateGrid=false;
		try {
			// A null result returns without touching any profile field, profileLoaded included.
			if (albumJson == null)return;
			JSONObject albumObj = new JSONObject(albumJson);
			String sts = albumObj.getString("sts");
			profile.blogUrl = albumObj.getString("blog");

			if (sts.trim().equals("OK")) {

				if (albumObj.has("num")) {
					// Only a positive num replaces pageCount, so zero keeps the previous total; a
					// non-numeric value throws and the outer catch drops the rest of this reply.
					int num = Integer.valueOf(albumObj.getString("num"));
					if (num > 0) profile.pageCount = num;
				}
				String prefix = null;
				String cname = "";
				String mid = "";
				if (albumObj.has("pref")) {
					prefix = albumObj.getString("pref");
				}
				AppLog.debug("FFM","pref="+prefix);
				// host and user key are taken from the prefix URL
				Pattern p = Pattern.compile("http://(.*)/d/(\\d+)/(\\d+)/(\\w+)");
			    Matcher m = p.matcher(prefix != null ? prefix : "");
			    // When the prefix matches, group 1 and group 4 replace the px field when thumbnail
			    // addresses are built below.
			    if (m.find()) {
			    	cname = m.group(1);
			    	mid = m.group(4);
			    }

				JSONArray albumArray = albumObj.getJSONArray("album");
				Integer c = albumArray.length();
				for (Integer j = 0; j < c; j++) {
					JSONObject picObj = albumArray.getJSONObject(j);
					// Each picture is parsed in its own try, so a missing field skips only that
					// entry and the loop goes on.
					try {
						// The grid id joins the album key and the picture id, for example SS and
						// 42 give SS_42; an id already in gridItems is skipped, so a refetched
						// page adds no duplicates.
						String gridId = albumKey+"_"+picObj.getString("id");
						BlogItemEntry bi = new BlogItemEntry();
						bi.fileName = picObj.getString("file");
						bi.thumbUrl = picObj.getString("px");
						if (cname.length() > 0) {
							bi.thumbUrl = "http://" + cname + "/still.php?u=" + mid + "&f="+bi.fileName;
						} else {
							// Without a matched host, px is taken as relative to the prefix when
							// one exists.
							if (prefix != null) bi.thumbUrl = prefix  + bi.thumbUrl;
						}
						bi.id = picObj.getString("id");
						bi.imageUrl = (prefix != null ? prefix : "") + bi.fileName;
						bi.type = "SS";
						if (gridId.length() > 0 && bi.thumbUrl.length() > 0 && !profile.gridItems.contains(gridId)) {
							profile.gridItems.add(gridId);
							profile.loadedIds.add(bi);
							profile.pageOffset++;
							updateGrid = true;
						}
					} catch (Exception e) {
						AppLog.verbose("skipping ",e.toString());
					}
				}
				// The adapter is notified only when at least one new picture was added.
				if (updateGrid) {
					profile.gridAdapter.notifyDataSetChanged();
					AppLog.debug("FFM","gridview updated");
					profile.gridView.post(new AlbumUpdateRunnable(this));
				}		
			}
			// Reached for any sts value that parsed, including non-OK replies.
			profile.profileLoaded=false;
			FFMUserProfile.updateGridState(profile);
		} catch (Exception ee) {
			AppLog.verbose("getview exception",ee.toString());
		}
	}
}

/*
 * Loads one page of friends for SnapSendList in the background and merges it into the list on the
 * UI thread. fetchFriends runs the request only when no load is in progress and more friends may
 * remain, and it sets the shared loading flag. onPostExecute parses the JSON reply, adds up to 50
 * friends, updates startIndex and refreshes the adapter. It then always hides fetchingLayout and
 * clears loading, even when the result is null.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class SnapFetchTask extends AsyncTask
{
    final SnapSendList snapList;

	private SnapFetchTask(SnapSendList snapList)
	{
		this.snapList = snapList;
	}

	SnapFetchTask(SnapSendList snapList, byte unused)
	{
		this(snapList);
	}

	@Override
	protected Object doInBackground(Object... blah) {
		// Copies the arguments into a String[], so any Object array of strings works; index 0 is
		// the keyword and index 1 the search term.
		return fetchFriends(java.util.Arrays.copyOf(blah, blah.length, String[].class));
	}
	@Override
	protected void onPostExecute(Object blah) {
		final String result = (String)blah;
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				String status = json.getString("sts");
				AppLog.verbose("status", status);
        		if (status.trim().equals("OK")) {
					// startIndex is compared with friendNames.size() here and in the adapter to
					// decide whether another page is requested.
					snapList.startIndex = Integer.valueOf(json.getString("num"));
					JSONArray friendArray = json.getJSONArray("frnds");
					Integer nfriends = (Integer)friendArray.length();
					for (Integer i = 0; i < nfriends && i < 50; i++) {
						JSONObject tempObj = friendArray.getJSONObject(i);
						String tempId = tempObj.getString("uid");
						SnapSendList.putFriend(snapList, tempId, tempObj);
					}
					// Example: a reply with 30 friends sets startIndex to the current list size,
					// so the size < startIndex tests fail and no further page is fetched.
					if (nfriends < 50) {
						// clear the startIndex if fewer than 50 friends retrieved to prevent extra retrieving request
						snapList.startIndex = snapList.friendNames.size(); 
					}
					snapList.updateTitle();
					snapList.adapter.notifyDataSetChanged();
					
					// With one friend or none, the filter menu opens to find others.
					if (snapList.startIndex <= 1) {				
						SnapSendList.showFilterMenu(snapList, snapList.searchButton);
					}
				}
			} catch (Exception e) {
			}
		}
		snapList.fetchingLayout.setVisibility(View.GONE);
		snapList.loading = false;			
	}

	private String fetchFriends(String... searchWord) {
		String finalResult = null;
		// Fetches when idle and either startIndex is 0 or less or fewer friends are held than
		// startIndex; for example, 50 held with startIndex 120 fetches again.
		if (!snapList.loading && (snapList.friendNames.size() < snapList.startIndex || snapList.startIndex <= 0)) {
			try {
				snapList.loading = true;
				String keyword = searchWord[0];
				String searchTerm = searchWord[1];
				finalResult = SnapSendList.requestList(snapList, keyword, searchTerm);
			} catch (Exception exception) {
				snapList.loading = false;
			}
		}
		return finalResult;
	}
}

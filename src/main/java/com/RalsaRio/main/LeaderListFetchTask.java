/*
 * Fetches one page of leader-board JSON in the background and appends its entries to LeaderList on
 * the UI thread. It also updates the server's total, the title and the adapter. The shared loading
 * flag stops a new fetch while one is running. loadedCount is what the adapter compares against to
 * decide whether to ask for more.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class LeaderListFetchTask extends AsyncTask<Object, Void, String> {
	final LeaderList leaderList;
	
	LeaderListFetchTask(LeaderList leaderList) {
		this.leaderList=leaderList;
	}

	private final String fetchPage() {
		String result=null;
		// A fetch runs only when none is running, and either fewer ids are loaded than the known
		// total or no total is known yet (0 or less).
		if (leaderList.loading==false && 
			(leaderList.userIds.size()<leaderList.loadedCount || leaderList.loadedCount<=0)) 
		{
			try {
				// loading is set before the network call. It is cleared on exception here, and
				// otherwise at the end of onPostExecute.
				leaderList.loading=true;
				result=LeaderList.fetchLeaders(leaderList);
			} catch (Exception e) { leaderList.loading=false; }
		}
		// A null result means no fetch ran or it failed. onPostExecute then only hides the
		// fetching view.
		return result;
	}

	@Override
	protected final String doInBackground(Object... arg0) {
		return fetchPage();
	}

	@Override
	protected final void onPostExecute(String result) {
		try {
			if (result!=null) {
				JSONObject json=new JSONObject(result);
				String status=json.getString("sts");
				AppLog.verbose("status", status);
				// Entries are taken only when sts, with spaces trimmed, equals OK.
				if (status.trim().equals("OK")) {
					if (json.has("ttl"))
						leaderList.boardTitle=json.getString("ttl");
					// num is the server's total count. A non-numeric value throws, and the rest of
					// the page is skipped.
					leaderList.loadedCount=Integer.valueOf(json.getString("num"));
					JSONArray lst=json.getJSONArray("lst");
					Integer length=lst.length();
					// At most 50 entries per page are added, each keyed by its uid.
					for (Integer j=0; j<length && j<50; j++) {
						JSONObject ljson=lst.getJSONObject(j);
						String user_id=ljson.getString("uid");
						LeaderList.addUserEntry(leaderList, user_id, ljson);
					}
					
					// A page shorter than 50 means the end was reached. For example, a final page
					// of 30 on top of 50 gives a size of 80, and loadedCount becomes 80, so the
					// adapter stops asking.
					if (length<50)
						leaderList.loadedCount=leaderList.userIds.size();
					
					leaderList.updateTitle();
					leaderList.adapter.notifyDataSetChanged();
				}
			}
			// Hidden only when no exception came before it.
			leaderList.fetchingLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			AppLog.verbose("fetching leaderlist", e.toString());
		}
		// Always cleared, even after a parse error, so later scrolls can fetch again.
		leaderList.loading=false;
	}
}

/*
 * Loads one page of messages off the UI thread and merges it into a SnapMsgList. doInBackground
 * takes (offset, reset) and skips the fetch when the list is already loading or when a plain
 * refresh finds every message already held. Otherwise it sets list.loading and calls
 * SnapMsgList.fetchSnapMessages. onPostExecute parses the JSON reply, resets or appends the list's
 * collections, and clears the loading flag only if this task set it.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class FetchListTask extends AsyncTask<Integer, Void, String> {
	int offset = 0;
	int reset = 0;
	boolean setLoading = false;
	final SnapMsgList list;
	FetchListTask(SnapMsgList _l) {
		list = _l;
	}
	
	private String fetchPage(Integer... params) {
		String result = null;
		try {
			offset = params[0];
			reset = params[1];
			if(!list.loading) {
				// A call with offset 0 and reset 0 does nothing once list.uids holds at least
				// list.offset entries, for example 50 uids against a stored offset of 50.
				if(offset==0 && reset==0 && list.uids.size() >= list.offset && list.offset > 0) {
					// tried all messages...
				} else {
					list.loading = true;
					setLoading = true;
					result = SnapMsgList.fetchSnapMessages(list, offset, reset);
				}
			}
		} catch(final Exception e) {
			list.loading = false;
		}
		return result;
	}
	
	@Override
	protected String doInBackground(Integer... params) {
		return fetchPage(params);
	}
	
	@Override
	protected void onPostExecute(final String result) {
		if(result == null) {
    		AppLog.debug("FFM", "fetch ret=null");
    	} else {
    		AppLog.debug("FFM", "fetch ret len=" + result.length());
    	}
    	try {
        	if(result != null) {
        		JSONObject jobj = new JSONObject(result);
	    		String status = jobj.getString("sts");
	    		if(status!=null) {
	    			AppLog.debug("FFM", "status=" + status);
	    		}
	    		if(status.trim().equals("OK")) {
	    			boolean append = false;
	    			if(reset > 0) {
	    				list.offset = 0;
	    				list.uids.clear(); 
	    				list.snapMessages.clear(); 
	    				list.snapAdapter.clear();
	    				SnapMsgList.pendingPositions.clear();
	    			}
	    			// Appending needs both a nonzero requested offset and a nonzero stored offset;
	    			// after a reset the stored offset is 0, so the page is added in order.
	    			if(offset > 0 && list.offset > 0) {
	    				append = true;
	    			}
	    			if(jobj.has("ttl")) {
	    				list.defaultTitle=jobj.getString("ttl");
	    			}
	    			list.offset = Integer.valueOf(jobj.getString("num"));
	    			list.unreadCount = Integer.valueOf(jobj.getString("new"));
	    			JSONArray jarr = jobj.getJSONArray("lst");
	    			Integer cnt = jarr.length();
	    			if(append) {
	    				// Appended pages are walked from last to first and each is moved to the
	    				// front, so the reply's first item ends up at the top.
	    				for(Integer n=cnt; n>0; n--) {
	        				final JSONObject sub = jarr.getJSONObject(n-1);
	        				final String mid = sub.getString("mid");
	        				list.addSnapToFront(mid, sub);
	        			}
	        		} else {
	        			// A non-appended page adds at most its first 50 items, in reply order.
	        			for(Integer n=0; n<cnt && n < 50; n++) {
	        				final JSONObject sub = jarr.getJSONObject(n);
	        				final String mid = sub.getString("mid");
	        				list.addSnap(mid, sub);
	        			}
	        		}
	    			
	    			// Fewer than 50 items means no more pages, so the offset becomes the held
	    			// count, which lets the check in fetchPage stop further plain fetches.
	    			if(cnt < 50) {
	    				list.offset = list.uids.size();
					}
	        		list.updateTitle();
	    			list.snapAdapter.notifyDataSetChanged();
	    		}
        	}
        	list.reloadButton.setImageResource(R.drawable.toolbar_refresh_icon);
		} catch(final Exception e) {
			AppLog.debug("FFM", "fetching snapmsglist " + e.toString());
		}
    	// Cleared here by the task that set it, so the next fetch can run even after an error.
    	if(setLoading) {
    		list.loading = false;
    	}
    	// The empty-state panel shows only after a reset fetch from offset 0 left no messages.
    	if(offset==0 && reset>0 && list.offset==0) {
    		list.infoLayout.setVisibility(View.VISIBLE);
    	} else {
    		list.infoLayout.setVisibility(View.GONE);
    	}
	}
}

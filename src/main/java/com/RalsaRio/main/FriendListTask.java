/*
 * Background task that fetches one page of a friend list as JSON and merges it into the owning
 * group-list screen. doInBackground passes the first string parameter to the group's
 * fetchFriendList, guarded by the group's shared pending flag. onPostExecute reads the status, the
 * total count and up to 20 friend entries. It then either returns the selection right away in
 * group mode or refreshes the title, adapter and checkbox.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class FriendListTask extends AsyncTask {

	final FriendListGroupList group;
	
	private FriendListTask(FriendListGroupList group) {
    	this.group = group;
    }

	FriendListTask(FriendListGroupList group, byte unused) {
		this(group);
	}
	
	private String fetchPage(String... params) {
		String result=null;
		
		// Fetches only when nothing is pending and either no total is known yet (offset at or
		// below zero) or fewer ids are held than the total; e.g. with total 45, holding 20
		// fetches, while holding 45 returns null.
		if (!group.pending && (group.friendIds.size() < group.listOffset || group.listOffset<=0)) {
			String request = params[0];
			
			try {
				// Marked pending before the call so that a second task sees it; success clears it
				// in onPostExecute, and failure clears it here.
				group.pending = true;
				result = group.fetchFriendList(request);
			} catch (Exception e) {
				group.pending = false;
			}
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object...params) {
		// Every parameter must be a String or the typed copy throws; only the first one, the
		// request, is used.
		return fetchPage(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		
		String fetchResult = (String)result;
		
		try {
			if(fetchResult!=null) {
				JSONObject js = new JSONObject(fetchResult);
		        String sts = js.getString("sts");
		        AppLog.verbose("status", sts);        
		        
		        if(sts.trim().equals("OK")) {
		        	//get total friend count
		        	group.listOffset = Integer.valueOf(js.getString("num"));
		        	
		        	//get new friends from table
		        	JSONArray frndsArr = js.getJSONArray("frnds");
		        	String id;
		        	Integer arrLen = frndsArr.length();
		        	// Caps each page at 20 entries even if the array holds more.
		        	for(Integer x=0; x<arrLen && x<20; x++) { //add at most 20 friends per page
		        		JSONObject frnd = frndsArr.getJSONObject(x);
		        		id = frnd.getString("id");
		        		
		        		if (group.action.equals("group")) {
		        			group.selectedIds.add(id); //selected by default
		    	        }
		        		
		        		group.addUser(id, frnd);
		        	}
		        	
		        	if (group.action.equals("group")) {	        		
	        			group.returnSelection();
	        			group.pending = false;
	    	        } else {
	    	        	//update the title bar
	    	        	group.titleView.setText("Friend List: " + group.listOffset);
	            		group.friendAdapter.notifyDataSetChanged();
	    	        	 if (group.listOffset > 0) {
	    	        		 group.titleCheckBox.setVisibility(View.VISIBLE);
	    	        	 } else {
	    	        		 group.titleCheckBox.setVisibility(View.GONE);
	    	        	 }
	    	        }		        	    	
	        	
		        	group.searchRow.setVisibility(View.GONE);
		        }
			}	        
			
			// Also runs for a null result, but is skipped if parsing throws.
			group.fetchingLayout.setVisibility(View.GONE);
		} catch (Exception ex) {
			AppLog.verbose("Exception", ex.toString());
		}		
		
		// Cleared in every case, so a null result or parse error never leaves the group blocked.
		group.pending = false;
	}
}

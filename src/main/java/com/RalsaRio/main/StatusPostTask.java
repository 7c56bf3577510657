/*
 * Runs one backend call in the background: a non-null first argument posts a status, and a null
 * one fetches the status list. On the UI thread it closes the post dialog, merges fetched statuses
 * and sets needsRefresh when anything changed. It then clears itself if it is still the screen's
 * current task.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.RalsaRio.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

// Calls the backend to post a status or to fetch the list of statuses.
final class StatusPostTask extends AsyncTask<String, Void, String> {

    String target;
    final PublicStatus owner;
    StatusPostTask(PublicStatus outer) {
        super();
        owner = outer;
    }

    private String postStatus(String... params) {
        String response = null;
        try {
            // params must hold four strings, passed in order to requestStatuses; target stays null
            // for a list fetch.
            target = params[0];
            response = owner.requestStatuses(target, params[1], params[2], params[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected final String doInBackground(String... params) {
        return postStatus(params);
    }
    @Override
    protected final void onPostExecute(String json) {
        if (owner.postDialog != null) {
            try {
                owner.postDialog.dismiss();
            } catch (Exception ex2) {
            }
	        PublicStatus.clearPostDialog(owner);
        }
        // The && binds first, so the reply is dropped if the screen is destroyed, or if it is a
        // list fetch that is no longer the current task. A post still shows its toast.
        if (owner.destroyed || owner.statusTask != this &&
                target == null) return;
        boolean updated = false;
        owner.scrollStep = 0;
        if (json != null) {
		    try {
		        JSONObject jsonObject = new JSONObject(json);
			    String status = jsonObject.getString("sts");
			    if (status.trim().equals("OK"))
			    {
				    if (target != null) {
				        Toast.makeText(owner.context, "Your new status has been posted.", Toast.LENGTH_SHORT).show();
				    } else if (jsonObject.has("arr")) {
					    // add the received statuses, last one first
					    JSONArray arr = jsonObject.getJSONArray("arr");
					    // Merging starts from the array's last element, and scrollStep counts the
					    // merged statuses, so merging 3 of 5 gives 3.
					    for(Integer i = Integer.valueOf(arr.length()) - 1; i >= 0; i--){
					        JSONObject b = arr.getJSONObject(i);
					        if (PublicStatus.mergeStatusFrom(owner, b)) {
				                updated = true;
				                owner.scrollStep = owner.scrollStep + 1;
	                        }
						}
						if (updated) {
				            owner.needsRefresh = true;
			            }
		            }
		            // A visible fetching layout also forces a refresh, even when nothing was
		            // merged.
		            if (owner.fetchingLayout != null && owner.fetchingLayout.getVisibility() != View.GONE)
			            owner.needsRefresh = true;
	            }
		    } catch (Exception ex) {
			    ex.printStackTrace();
		    }
        } else {
            AppLog.verbose("json ret", "NULL");
            // A failed post is reported to the user; a failed list fetch is only logged.
            if (target != null) {
                Toast.makeText(owner.context, "Your status could not be posted.", Toast.LENGTH_SHORT).show();
            }
        }
        // Reached on every path past the early return, including null and unparsable replies;
        // only the current status task is cleared.
        if (owner.statusTask == this) {
            PublicStatus.clearStatusTask(owner);
        }
    }
}

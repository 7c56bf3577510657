/*
 * Sends one status action to the backend off the UI thread, then applies an OK reply to cached
 * state on the UI thread. doInBackground takes, in order, uid, item id, text, action name, list
 * position and row view, and the last three are kept in fields for onPostExecute. Like and follow
 * states live in the sign of a count. The reply message is toasted, the row is rebound, and any
 * request dialog is dismissed and cleared.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.RalsaRio.util.AppLog;

import java.util.Hashtable;

import org.json.JSONObject;

// Fires HTTP requests for like / unlike / follow / stop / addcmt / addfrnd
// status actions. Updates the status entry in place via bindStatusView and
// dismisses the progress dialog.
final class StatusActionTask extends AsyncTask {

    String action;
    Integer position;
    View view;
    final PublicStatus owner;
    StatusActionTask(PublicStatus outer) {
        super();
        action = null;
        position = Integer.valueOf(0);
        view = null;
        owner = outer;
    }


    private String sendRequest(Object... param) {
        String resp = null;
        String uid = (String)param[0];
        String iid = (String)param[1];
        String txt = (String)param[2];
        action = (String)param[3];
        position = (Integer)param[4];
        view = (View)param[5];
        try {
            Hashtable<String, String> params = new Hashtable<String, String>();
            // This is the default endpoint; addcmt and addfrnd switch to the uid's blog host only
            // when its details are cached.
            String urlId = "https://mm1.photoshare.example/api/statusRequest.php";
            if (action.equals("addcmt")) {
			    BlogDetails info = EntryCache.get(uid);
			    if (info != null) {
				    urlId = "https://" + info.date + ".photoshare.example/api/addcommentapi.php";
				}
				// typ is added for addcmt whether or not the blog host was found.
				params.put("typ", "ST");
            } else if (action.equals("addfrnd")) {
			    BlogDetails cm = EntryCache.get(uid);
			    if (cm != null) {
				    urlId = "https://" + cm.date + ".photoshare.example/api/addfriendapi.php";
				}
		    }
            params.put("act", String.valueOf(action));
            // A null uid, iid or text is left out of the form rather than sent.
            if (uid != null) params.put("uid", String.valueOf(uid));
            if (iid != null) params.put("iid", String.valueOf(iid));
            if (txt != null) params.put("txt", txt);
            // Without a session an empty session key is sent.
            String sessionKey = owner.userSession != null ? owner.userSession.cookie : "";
            resp = owner.httpUtil.postFormWithCookie(urlId, sessionKey, params, Boolean.valueOf(false));
        } catch (Exception e) {
            AppLog.verbose("status request exception", e.toString());
        }
        return resp;
    }


    @Override
    protected final Object doInBackground(Object... param) {
        return sendRequest(param);
    }


    @Override
    protected final void onPostExecute(Object result) {
	    JSONObject resp = null;
        String json = (String)result;
        if (json != null) {
		    try {
		        resp = new JSONObject(json);
			    String status = resp.getString("sts");
			    String msg = null;
			    if (status.trim().equals("OK"))
			    {
				    // position indexes statusItems, and the entry's author id selects the cached
				    // blog details that follow and stop change.
				    StatusEntry entry = (StatusEntry) owner.statusItems.get(position);
				    String uid = entry.authorId;
				    BlogDetails cm = null;
		            if (uid != null) {
			            cm = EntryCache.get(uid);
				    }
			        // A non-negative count means not followed. Follow adds one and negates, so 7
			        // becomes -8, and stop turns -8 back into 7. A count already in the target
			        // sign is left alone and no toast is shown.
			        if (action.equals("follow") && cm != null && cm.commentCount.intValue() >= 0) {
			            cm.commentCount = Integer.valueOf(cm.commentCount.intValue() + 1);
			            cm.commentCount = Integer.valueOf(cm.commentCount.intValue() * -1);
			            msg = "You started to follow this user.";
	                } else if (action.equals("stop") && cm != null && cm.commentCount.intValue() < 0){
			            cm.commentCount = Integer.valueOf(cm.commentCount.intValue()  * -1);
			            cm.commentCount = Integer.valueOf(cm.commentCount.intValue() - 1);
				        msg = "You stopped following this user.";
	                } else if (action.equals("like") && entry.likeCount >= 0) {
					    entry.likeCount += 1;
					    entry.likeCount *= -1;
			            msg = "You liked this status.";
	                } else if (action.equals("unlike") && entry.likeCount < 0) {
					    entry.likeCount *= -1;
					    entry.likeCount -= 1;
			            msg = "You stopped liking this status.";
                    } else if (action.equals("addcmt")) {
					    entry.commentCount += 1;
			            msg = "Your comment has been added.";
                    } else if (action.equals("addfrnd")) {
			            msg = "You sent this user a friend request.";
			        }
			        if (msg != null)
				        Toast.makeText(owner.context, msg, Toast.LENGTH_SHORT).show();
			        // The row is rebound with the updated entry only when both a position and a
			        // view were passed.
			        if (position != null && view != null) {
				        owner.updateStatusView(position, view);
			        }
	            } else {
		            // A non-OK reply toasts the server's msg when present; a reply without msg
		            // throws and the exception is only printed.
		            String emsg = resp.getString("msg");
		            if (emsg != null && emsg.length() > 0)
		                Toast.makeText(owner.context, emsg, Toast.LENGTH_SHORT).show();
		        }
		    } catch (Exception err) {
			    err.printStackTrace();
		    }
        } else {
            AppLog.verbose("json ret", "NULL");
        }
        // Reached after every reply path, including null and failed replies; dismiss errors are
        // ignored and the field is then cleared.
        if (owner.requestDialog != null) {
            try {
                owner.requestDialog.dismiss();
            } catch (Exception ex2) {
            }
	        PublicStatus.clearRequestDialog(owner);
        }
    }
}

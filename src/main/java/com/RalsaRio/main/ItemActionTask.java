/*
 * Runs one social action on the player's current item off the UI thread and then applies the
 * server reply to the player. doInBackground picks an ItemApi call from the action name in args[0]
 * and passes args[1] to the calls that take it. onPostExecute closes the progress dialog, parses
 * the JSON reply, adjusts like or comment counts or tags, and shows a toast. The action and param
 * fields carry the request from the background step to the result step.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.widget.Toast;

import com.RalsaRio.object.ItemApi;

import org.json.JSONObject;

public final class ItemActionTask extends AsyncTask<String, Void, String>
{
    final FFMPhotoPlayer player;
    String action;
    String param;
    
    protected ItemActionTask(FFMPhotoPlayer player)
    {
    	super();
        action = null;
        param = null;
        this.player = player;
    }
    
    protected final String doInBackground(String args[])
    {
        // args needs at least two entries even for actions that ignore the param, such as Like or
        // report.
        action = args[0];
        param = args[1];
        // An unrecognised action leaves s null, so onPostExecute only closes the dialog and the
        // comment input.
        String s = null;
        if(action.equals("share"))
            s = ItemApi.shareItem(param, player.blogItem);
        else if(action.equals("Like") || action.equals("Unlike"))
            s = ItemApi.likeItem(action, player.blogItem);
        else if(action.equals("comment"))
            s = ItemApi.sendItemComment(param, player.blogItem);
        else if(action.equals("addtag"))
            s = ItemApi.addTag(param, player.blogItem);
        else if(action.equals("deltag"))
            s = ItemApi.deleteTag(param, player.blogItem);
        else if(action.equals("report"))
            s = ItemApi.reportItem(player.blogItem);
        return s;
    }

    protected final void onPostExecute(String s)
    {
        if(player.progressDialog != null)
        {
            try
            {
                player.progressDialog.dismiss();
            }
            catch(Exception exception) { }
            // Cleared even when dismiss throws, so the player no longer holds that dialog.
            player.progressDialog = null;
        }
        if(s != null)
        {
            String message;
            
            try {
            	JSONObject jSONObject = new JSONObject(s);
                // If sts is not "OK" this raw value stays in message and is shown as the toast.
                message = jSONObject.getString("sts");
                if(message.equals("OK"))
                {
                    if(action.equals("share"))
                    {
                        if(param == "share")
                        	message = "Your share request has been sent.";
                        else
                        	message = "";
                    } else
                    if(action.equals("Like"))
                    {
                    	// A negative likeCount is a sign-flipped form: Like turns 5 into -6 and
                    	// turns -6 into 7.
                    	if(player.likeCount >= 0)
                    		player.likeCount = -1 - player.likeCount;
                    	else
                    		player.likeCount = 1 - player.likeCount;
                        message = "You like this.";
                    } else
                    if(action.equals("Unlike"))
                    {
                        message = "You unlike this.";
                        // Unlike turns 6 into 5 and -6 into 5; a count of 0 is left unchanged.
                        if(player.likeCount > 0)
                        	player.likeCount--;
                        else
                        if(player.likeCount < 0)
                        	player.likeCount = -1 - player.likeCount;
                    } else
                    if(action.equals("comment"))
                    {
                        player.commentCount++;
                        message = "Your comment has been sent!";
                        // toggleCommentInput(false) also runs again at the end of this method.
                        player.toggleCommentInput(false);
                    } else
                    if(action.equals("addtag"))
                    {
                        player.applyTagsJson(jSONObject);
                        message = (new StringBuilder("\"")).append(param).append("\" has been added").toString();
                    } else
                    if(action.equals("deltag"))
                    {
                        player.applyTagsJson(jSONObject);
                        message = (new StringBuilder("\"")).append(param).append("\" has been deleted").toString();
                    } else
                    if(action.equals("report"))
                        message = "You have flagged this item.";
                    else
                        message = "";
                    // Only the successful actions other than report and share change counts, so
                    // only they redraw them.
                    if(!action.equals("report") && !action.equals("share"))
                        player.refreshCounts();
                }
            }
            catch(Exception exception) {
                // Any parse failure or missing "sts" key lands here and replaces message with this
                // fixed text.
                message = "unknow error";
            }
            if(message != null && message.length() > 0)
                Toast.makeText(player.context, message, Toast.LENGTH_LONG).show();
        }
        // Runs for every result, including a null reply and failures.
        player.toggleCommentInput(false);
    }
}

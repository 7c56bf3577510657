/*
 * Posts owner.commentText in the background, either against owner.item or against a user's blog.
 * On the UI thread, an "OK" reply clears the input, hides the keyboard and reloads the comments.
 * Any reply is then shown as a toast. The owner's progress dialog, if one is set, is dismissed in
 * every case.
 */
package com.RalsaRio.main;

import android.app.Service;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.RalsaRio.object.ItemApi;

import org.json.JSONObject;

final class CommentSender extends AsyncTask {
    
    /**
     * Set in doInBackground and read again in onPostExecute to choose the success handling.
     */
    String action;
    final BlogCommentList owner;

    CommentSender(BlogCommentList blogcommentlist) {
        super();
        this.action = null;
        this.owner = blogcommentlist;
    }

    protected final Object doInBackground(Object aobj[]) {
        Object response;
        // Needs a String as the first element, or this throws.
        this.action = (String)aobj[0];
        // Any action other than "comment" returns null, so onPostExecute shows no toast and only
        // closes the dialog.
        if(this.action.equals("comment")){
            // With owner.item set, the comment goes against the item; otherwise against
            // owner.uid on owner.blogUrl.
            if(this.owner.item!=null){
                response = ItemApi.sendComment(owner.commentText, this.owner.item);
                
            }else{
                response = ItemApi.sendUserComment(owner.commentText, owner.uid, owner.blogUrl);
            
            }
        }else
            return null;
        return response;
    }

    protected final void onPostExecute(Object result) {
        
        String message = (String)result;
        // The toast shows the success text, the raw "sts" value when it is not "OK", or an empty
        // string when the reply cannot be parsed.
        if(message!=null ){
            String text ="";
            try {
                JSONObject root = new JSONObject(message);
                String sts = root.getString("sts");
                if (sts.equals("OK")) {
                    if(action.equals("comment")){
                        text="Your comment has been sent!";
                        this.owner.postText.setText("");
                        InputMethodManager im = (InputMethodManager)this.owner.getSystemService(
                                Service.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(this.owner.postText.getWindowToken(), 0);
                        this.owner.reloadComments();
                        text="Your comment has been sent!";
                        
                    }
                }else
                    text=sts;
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(owner.context,text,Toast.LENGTH_LONG).show();
        }
        // progressDialog is cleared only when one exists; errors from dismiss are ignored.
        if(this.owner.progressDialog!=null){
            try{this.owner.progressDialog.dismiss();}catch(Exception e){}
            this.owner.progressDialog = null;
            }
        
    }

}

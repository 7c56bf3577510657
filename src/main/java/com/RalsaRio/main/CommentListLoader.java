/*
 * Downloads a page of comments in the background through owner.fetchComments, then merges it on
 * the UI thread. Each comment's nid goes into owner.commentItems and its JSON into owner.items,
 * both at index 0, so the two lists stay parallel. The method also records like and comment
 * counts, registers liking users once each and hides the fetching layout. After a successful "OK"
 * reply, owner.page advances and owner.type becomes "text". A null result or a parse error only
 * hides the fetching layout.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommentListLoader extends AsyncTask {
    
    final BlogCommentList owner;

    CommentListLoader(BlogCommentList blogcommentlist) {
        super();
        this.owner = blogcommentlist;
    }

    /**
     * Any exception from the fetch becomes null, which onPostExecute treats as a failed load.
     */
    private String download() {
        String result;
        try {
            result = owner.fetchComments();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    protected final Object doInBackground(Object aobj[]) {
        return download();
    }

    protected final void onPostExecute(Object result) {
        
        String str = (String) result;
        // fetching is cleared on success and on failure alike.
        owner.fetching = false;
        if (str != null) {
            try {
                JSONObject root = new JSONObject(str);
                String sts = root.getString("sts");
                if (sts.trim().equals("OK")) {
                    Integer icnt;
                    // Without "data" no comments are added, but likes and counts below are still
                    // applied.
                    if (root.has("data")) {
                        JSONArray array = root.getJSONArray("data");
                        if (root.has("cnt")) {
                            owner.commentCount = root.getInt("cnt");
                        }
                        icnt = Integer.valueOf(array.length());
                        AppLog.debug("FFM", "fetch_cnt=" + icnt);
                        // Inserting each item at index 0 reverses the page: data [a, b, c] ends up
                        // as [c, b, a] ahead of the rows already held.
                        for (int i = 0; i < icnt.intValue(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            owner.commentItems.add(0, obj.getString("nid"));
                            owner.items.add(0, obj);                            
                            int contentSize = owner.commentItems.size();
                            // keep at most 500 comments in memory
                            if(contentSize >= 500){
                                // Once an insert brings the size to 500, the last entry of both
                                // lists is removed, leaving 499. items is trimmed at commentItems'
                                // index, so the two lists must be the same size.
                                owner.commentItems.remove(contentSize-1);
                                owner.items.remove(contentSize-1);
                            }
                        }
                        owner.listView.setVisibility(View.VISIBLE);
                        // loadedCount holds this page's size, not a running total. With 20 new
                        // rows, selection 19 keeps the previously first row, now at 20, just below
                        // the top.
                        if(icnt.intValue() > 0){
                            owner.loadedCount = icnt.intValue();
                            owner.adapter.notifyDataSetChanged();
                            owner.listView.setSelection(icnt-1);
                        }

                    }
                    Integer iizekeys;
                    if (root.has("like")) {
                        JSONArray array = root.getJSONArray("like");
                        // Walks the like array from its end, and each uid is turned into a user
                        // and recorded in taggedUids only on its first appearance.
                        for (iizekeys = Integer.valueOf(-1 + array.length()); iizekeys.intValue() >= 0; iizekeys = Integer.valueOf(iizekeys.intValue() - 1)) {
                            JSONObject item = array.getJSONObject(iizekeys.intValue());
                            if (item.has("uid")) {
                                String value = item.getString("uid");
                                if (!owner.taggedUids.contains(value)) {
                                    owner.getOrCreateUser(value, item);
                                    owner.taggedUids.add(value);
                                }
                            }
                        }
                    }

                    if (root.has("lkcnt")) {
                        owner.likeCount = root.getInt("lkcnt");
                    }
                
                    if (owner.fetchingLayout != null && owner.fetchingLayout.getVisibility() != View.GONE)
                        owner.fetchingLayout.setVisibility(View.GONE);
                    
                    owner.showLikeCount();
                    
                    // The keyboard opens only for the first page of a list opened in "input" mode;
                    // resetting type keeps later pages from reopening it.
                    if (owner.type.equals("input") && owner.page == 0)
                        owner.showKeyboard();
                    owner.page++;
                    owner.type = "text";
                }
            } catch (Exception e) {
                // On a parse error, page and type stay unchanged, so the next load asks for the
                // same page.
                e.printStackTrace();
                if (owner.fetchingLayout != null && owner.fetchingLayout.getVisibility() != View.GONE)
                    owner.fetchingLayout.setVisibility(View.GONE);
            }
        } else {
            if (owner.fetchingLayout != null && owner.fetchingLayout.getVisibility() != View.GONE)
                owner.fetchingLayout.setVisibility(View.GONE);
        }
    }

}

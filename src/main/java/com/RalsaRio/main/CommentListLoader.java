package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a page of older comments in the background and prepends them to owner's lists on the UI
 * thread.
 */
final class CommentListLoader extends AsyncTask {
    
    final BlogCommentList owner;

    CommentListLoader(BlogCommentList blogcommentlist) {
        super();
        this.owner = blogcommentlist;
    }

    /**
     * Any exception from fetchComments becomes null, which onPostExecute treats as a failed load.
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
        // finishFetch runs on success and on failure alike.
        owner.finishFetch();
        if (str != null) {
            try {
                JSONObject root = new JSONObject(str);
                String sts = root.getString("sts");
                // A non-OK status leaves lists, counts, pageIndex and the loading view unchanged.
                if (sts.trim().equals("OK")) {
                    Integer icnt;
                    if (root.has("data")) {
                        JSONArray array = root.getJSONArray("data");
                        if (root.has("cnt")) {
                            owner.totalCount = root.getInt("cnt");
                        }
                        icnt = Integer.valueOf(array.length());
                        AppLog.debug("FFM", "fetch_cnt=" + icnt);
                        // Each item goes in at index 0, so array order is reversed: data [a,b,c]
                        // ends up c,b,a at the top.
                        for (int i = 0; i < icnt.intValue(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            owner.commentIds.add(0, obj.getString("nid"));
                            owner.comments.add(0, obj);                            
                            // Ids and comments are trimmed together so their indexes stay aligned.
                            // Once the size reaches 500 the last element is dropped, leaving 499.
                            int contentSize = owner.commentIds.size();
                            // keep at most 500 comments in memory
                            if(contentSize >= 500){
                                owner.commentIds.remove(contentSize-1);
                                owner.comments.remove(contentSize-1);
                            }
                        }
                        owner.listView.setVisibility(View.VISIBLE);
                        if(icnt.intValue() > 0){
                            // loadedCount holds this fetch's count, not the running total.
                            owner.loadedCount = icnt.intValue();
                            owner.adapter.notifyDataSetChanged();
                            // Selects the last new row, the one just above the previous top, so
                            // the reading position stays put.
                            owner.listView.setSelection(icnt-1);
                        }

                    }
                    Integer iizekeys;
                    if (root.has("like")) {
                        JSONArray array = root.getJSONArray("like");
                        // Walks likes from last to first. A uid already in likedUids is skipped,
                        // so getUserInfo runs once per uid.
                        for (iizekeys = Integer.valueOf(-1 + array.length()); iizekeys.intValue() >= 0; iizekeys = Integer.valueOf(iizekeys.intValue() - 1)) {
                            JSONObject item = array.getJSONObject(iizekeys.intValue());
                            if (item.has("uid")) {
                                String value = item.getString("uid");
                                if (!owner.likedUids.contains(value)) {
                                    owner.getUserInfo(value, item);
                                    owner.likedUids.add(value);
                                }
                            }
                        }
                    }

                    if (root.has("lkcnt")) {
                        owner.likeCount = root.getInt("lkcnt");
                    }
                
                    // 8 is View.GONE.
                    if (owner.loadingView != null && owner.loadingView.getVisibility() != 8)
                        owner.loadingView.setVisibility(8);
                    
                    owner.updateLikeInfo();
                    
                    // The input opens only after the first page when mode was "input"; from then
                    // on mode is "text".
                    if (owner.mode.equals("input") && owner.pageIndex == 0)
                        owner.showInput();
                    owner.pageIndex++;
                    owner.mode = "text";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A failed fetch still hides the loading indicator.
            if (owner.loadingView != null && owner.loadingView.getVisibility() != 8)
                owner.loadingView.setVisibility(8);
        }
    }

}

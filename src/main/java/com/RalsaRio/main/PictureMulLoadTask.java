/*
 * Fetches one page of the multi-picture feed in the background and merges it into the list. On an
 * "OK" reply it stores the page, follow-count and message fields, appends a placeholder header
 * entry, then appends up to 30 entries whose uid is not already pending. Whatever the outcome, it
 * passes the message count (or -1) to the list and stops the loading indicator. The adapter is
 * refreshed only if rows were added.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class PictureMulLoadTask extends AsyncTask
{
    final FFMPictureMulList list;
    
    PictureMulLoadTask(FFMPictureMulList picturemullist, byte byte0)
    {
    	this(picturemullist);
    }
    
    protected final Object doInBackground(Object[] aobj){
    	return fetch();
    }
    
    protected final void onPostExecute(Object s1) {
    	String s = (String)s1;
    	
    	// Stays -1 when the reply is null, fails to parse, is not OK, or lacks "pmm".
    	int pmm = -1;
        boolean added = false;
        
        if(s != null)
            try
            {
                JSONObject joObject = new JSONObject(s);
                String status = joObject.getString("sts");
                status = status.trim();
                if(status.equals("OK"))
                {
                    if(joObject.has("pmm"))
                        pmm = joObject.getInt("pmm");
                    else
                        pmm = -1;
                    // Without "num" the previous pageCount is kept, unlike pageIndex and
                    // searchText, which are reset.
                    if(joObject.has("num"))
                        list.pageCount = joObject.getInt("num");
                    
                    if(joObject.has("flwcnt"))
                        list.pageIndex = joObject.getInt("flwcnt");
                    else
                        list.pageIndex = 0;
                    
                    if (joObject.has("msg")) {
                        list.searchText = joObject.getString("msg");
                    } else {
                        list.searchText = "";
                    }
                    
                    // The placeholder pairs an empty uid with an empty object so pendingItems and
                    // items keep matching indexes. It also makes any entry with uid "" count as a
                    // duplicate.
                    list.pendingItems.add("");
                    list.items.add(new JSONObject());
                    
                    if(joObject.has("lst"))
                    {
                        JSONArray jsArray = joObject.getJSONArray("lst");
                        
                        int i = 0;
                        do
                        {
                            if(i >= jsArray.length())
                                break;
                            // At most 30 entries are read per reply, duplicates included, so from
                            // 40 entries with 2 repeated uids among the first 30, 28 are added.
                            if(i >= 30)
                                break;
                            JSONObject item = jsArray.getJSONObject(i);
                            String uid = item.getString("uid");
                            if(!list.pendingItems.contains(uid))
                            {
                            	list.pendingItems.add(uid);
                            	list.items.add(item);
                            	// startIndex counts only the entries actually added.
                            	list.startIndex++;
                                added = true;
                            }
                            i++;
                        } while(true);
                    } else
                    {
                        AppLog.debug("FFM", "return has empty list, zero album");
                    }
                } else
                {
                    AppLog.debug("FFM", "return has empty list, err");
                }
            }
            catch(Exception exception)
            {
                AppLog.debug("FFM", "return processing exception");
            }
    	
        if(added)
            list.adapter.notifyDataSetChanged();
        // Called after every reply, so -1 is passed even on errors.
        list.updateMessageCount(pmm);
        list.stopLoadingIndicator();
    }

    private PictureMulLoadTask(FFMPictureMulList picturemullist)
    {
        super();
        list = picturemullist;
    }

    private String fetch()
    {
        String result = list.fetchPhotoList();
        return result;
    }
}

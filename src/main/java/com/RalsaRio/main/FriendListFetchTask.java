/*
 * Fetches one page of FriendList's friends in the background and merges it into the activity on
 * the UI thread. The activity's refreshRequested flag is the in-flight guard: fetchPage sets it
 * before calling fetchFriendList, and onPostExecute clears it after applying the page. friendCount
 * holds the total reported by the server. It is lowered to the loaded count when a page comes back
 * short, which stops FriendListAdapter from asking for more.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class FriendListFetchTask extends AsyncTask {
    final FriendList friendList;
    private FriendListFetchTask(FriendList friendlist){
    	
    	friendList=friendlist;
    }

    /**
     * The byte argument is not used; it only gives the package access to the private constructor.
     */
    FriendListFetchTask(FriendList friendlist, byte marker){
    	this(friendlist);
    }
    
    // skips the request while another one runs or when all friends are loaded
    private String fetchPage(String as[])
    {
        // && binds tighter than ||, so the count test applies only once a positive friendCount is
        // known. With friendCount 0, the first page is requested unless another fetch is running.
        if(friendList.refreshRequested || friendList.friendIds.size() >= friendList.friendCount.intValue() && friendList.friendCount.intValue() > 0)
            return null;
        String s = as[0];
        String s1 = null;
         try
        {
            // Set before the network call so that a task started meanwhile returns at the check
            // above.
            friendList.refreshRequested = true;

                s1 = friendList.fetchFriendList(s);

        }
        catch(Exception exception)
        {
            // Cleared at once when the fetch throws; onPostExecute clears it again in any case.
            friendList.refreshRequested = false;
        }
        return s1;
    }

	@Override
	protected Object doInBackground(Object[] aobj)
    {
        return fetchPage(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
		
	}
	protected void onPostExecute(Object obj) {
		String s = (String)obj;
        
		try
        {
            if(s != null)
            {
            	JSONObject jsonobject = new JSONObject(s);
            	String s1 = jsonobject.getString("sts");
            	AppLog.verbose("status",s1);
            	if(s1.trim().equals("OK"))
            	{
                    // num is the total friend count; if it does not parse as an integer, the catch
                    // below drops the whole page.
                    friendList.friendCount=Integer.valueOf(jsonobject.getString("num"));
                    JSONArray jsonarray = jsonobject.getJSONArray("frnds");
                    Integer integer1 = Integer.valueOf(jsonarray.length());
                    Integer integer2= Integer.valueOf(0);
                // Takes at most 50 entries from a page; for example, a page of 60 adds only the
                // first 50.
                for(; integer2.intValue() < integer1.intValue() && integer2.intValue()<50; integer2=Integer.valueOf(integer2.intValue() + 1))
                {
                    JSONObject jsonobject1 = jsonarray.getJSONObject(integer2.intValue());
                    String s2 = jsonobject1.getString("id");
					 friendList.addUser(s2, jsonobject1);
                }
                // a short page means there is nothing more to fetch
                if(integer1.intValue() < 50){
                	
                    // Example: a page of 30 sets friendCount to friendIds.size(). The adapter's
                    // test size < friendCount then fails, and no wheel row appears.
                    friendList.friendCount=Integer.valueOf(friendList.friendIds.size());

                }
                friendList.updateTitle();
                friendList.friendAdapter.notifyDataSetChanged();
            	}

            }

            // Hidden even when the reply is null or its status is not OK, but not when parsing
            // throws.
            friendList.fetchingLayout.setVisibility(View.GONE);
        }
        catch(Exception exception)
        {
            AppLog.verbose("fetching friendlist", exception.toString());
        }
        // Cleared in every case, outside the try, so a failed or skipped page does not block later
        // fetches.
        friendList.refreshRequested = false;
	}


}

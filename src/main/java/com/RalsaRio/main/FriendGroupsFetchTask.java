/*
 * Downloads the friend group list off the UI thread and applies it on the UI thread.
 * doInBackground calls FriendListGroupList.fetchGroupList with the first argument. onPostExecute
 * parses the JSON reply only when its sts is OK. It then replaces the static groupArray, appends
 * each list_id to groupNames, refreshes groupAdapter, hides the loading layout and shows the group
 * count in the title.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

final class FriendGroupsFetchTask extends AsyncTask
{
    final FriendListGroupList groupList;

    private FriendGroupsFetchTask(FriendListGroupList friendlistgrouplist)
    {
    	groupList = friendlistgrouplist;
    }

    /**
     * The byte argument is not used; it only gives the package access to the private constructor.
     */
    FriendGroupsFetchTask(FriendListGroupList friendlistgrouplist, byte marker)
    {
    	this(friendlistgrouplist);
    }

    /**
     * Returns null when the fetch throws, and onPostExecute treats null as no result.
     */
    private String fetchGroups(String as[])
    {
        String s1 = null;
        try
        {
		s1=groupList.fetchGroupList(as[0]);
	}catch(Exception e){}
        return s1;

    }

    protected Object doInBackground(Object[] aobj)
    {
        // AsyncTask hands over Object[], so the arguments are copied into a String[]; a non-String
        // argument makes copyOf throw ArrayStoreException.
        return fetchGroups(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
    }

    protected void onPostExecute(Object obj)
    {
        String s = (String)obj;
        try
        {
            if(s != null)
            {
                JSONObject jsonobject = new JSONObject(s);
                String s1 = jsonobject.getString("sts");
                // A null reply or any other status leaves the screen untouched, including the
                // loading layout.
                if(s1.trim().equals("OK"))
                {
                	FriendListGroupList.groupArray = jsonobject.getJSONArray("friendGroupList");
                    for(int i = 0; i < FriendListGroupList.groupArray.length(); i++)
                    {
                        JSONObject jsonobject1 = FriendListGroupList.groupArray.getJSONObject(i);
                        String s2 = jsonobject1.getString("list_id");
                        // Ids are appended to whatever groupNames already holds.
                        groupList.groupNames.add(s2);
                    }

                    groupList.groupAdapter.notifyDataSetChanged();
                    groupList.fetchingLayout.setVisibility(View.GONE);
                    groupList.titleView.setText("Friend Group List: " + String.valueOf(FriendListGroupList.groupArray.length()));
                }
            }
        }
        catch(Exception exception)
        {
            AppLog.verbose("MBlogNew, fetching friendlist", exception.toString());
        }
    }
}

/*
 * Controls avatar loading in FriendListGroupList from the list's scroll state. During a fling it
 * sets the shared loading flag, so the adapter skips downloads. When scrolling stops it clears the
 * flag and requests avatars for the visible rows that the loader has not cached.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.AbsListView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class FriendListGroupScrollListener implements AbsListView.OnScrollListener
{
    final FriendListGroupList groupList;
    FriendListGroupScrollListener(FriendListGroupList friendlistgrouplist1)
    {
        groupList = friendlistgrouplist1;
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // State 0 is SCROLL_STATE_IDLE and 2 is SCROLL_STATE_FLING; touch scrolling (1) leaves the
        // flag as it is.
        if(i == 0)
        {
            groupList.loading = false;
            AppLog.verbose("scroll view", "IDLE");
            int j = groupList.listView.getFirstVisiblePosition();
            int k = groupList.listView.getLastVisiblePosition();
            // also preload a few rows below the visible range
            for(int j1 = j; j1 <= k+3 && j1 < groupList.friendIds.size(); j1++)
            {

                // getChildAt counts from the first visible row, so position j1 is child j1 - j;
                // for example, with first visible 10, position 12 is child 2. A null child is
                // skipped.
                View view = groupList.listView.getChildAt(j1 - j);
                if(view != null)
                {
                    ClickableImage clickableimage = (ClickableImage)view.findViewById(R.id.userLogo);
                    if(clickableimage != null)
                    {
                        String s = (String)groupList.friendIds.get(j1);
                        if(s != null)
                        {
                        	BlogDetails user = groupList.userCache.get(s);
                        	// Rows without cached details, or whose avatar the loader already
                        	// holds, need no request.
                        	if(user != null && !groupList.imageLoader.isCached(s))
                        	{
                        		groupList.loadImage(s, user.thumbnail, j1);
                        	}
                        }
                    }
                }
            }

        } else
        if(i == 2)
            groupList.loading = true;
    }
}

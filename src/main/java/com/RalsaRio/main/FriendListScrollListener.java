/*
 * Pauses avatar downloads in FriendList during a fling through the shared fetching flag. Once
 * scrolling stops, it calls loadImage for each visible row with cached details and passes along
 * that row's ClickableImage. Unlike the group screen's listener, it does not check the image cache
 * first.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.AbsListView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class FriendListScrollListener implements AbsListView.OnScrollListener
{
    final FriendList friendList;
    FriendListScrollListener(FriendList friendlist1)
    {
        friendList = friendlist1;
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // State 0 is SCROLL_STATE_IDLE and 2 is SCROLL_STATE_FLING; touch scrolling keeps the
        // current flag.
        if(i == 0)
        {
        	friendList.fetching = false;
            AppLog.verbose("scroll view", "IDLE");
            int j = friendList.listView.getFirstVisiblePosition();
            int k = friendList.listView.getLastVisiblePosition();
            // also preload a few rows below the visible range
            for(int j1 = j; j1 <= k+3 && j1 < friendList.friendIds.size(); j1++)
            {

                // Child indexes start at the first visible row; for example, with first visible 5,
                // position 7 is child 2.
                View view = friendList.listView.getChildAt(j1 - j);
                if(view != null)
                {
                    ClickableImage clickableimage = (ClickableImage)view.findViewById(R.id.userLogo);
                    if(clickableimage != null)
                    {
                        String s = (String)friendList.friendIds.get(j1);
                        if(s != null)
                        {
                            BlogDetails user = friendList.userCache.get(s);
                            if(user != null)
                                friendList.loadImage(s, user.thumbnail, j1, clickableimage);
                        }
                    }
                }
            }

        } else
        if(i == 2)
            friendList.fetching = true;
    }

}

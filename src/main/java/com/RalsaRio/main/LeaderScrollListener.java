/*
 * Controls when leader logos load as the list scrolls. A fling sets LeaderList's reloading flag so
 * the adapter skips logo loads. When scrolling stops, the flag is cleared and logos load for the
 * rows on screen.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.AbsListView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class LeaderScrollListener implements AbsListView.OnScrollListener {
	final LeaderList leaderList;

	LeaderScrollListener(LeaderList leaderList) {
		this.leaderList=leaderList;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState==SCROLL_STATE_IDLE) {
			// Cleared first, so rows the adapter builds from now on load their logos again.
			leaderList.reloading=false;
			AppLog.verbose("scroll view", "IDLE");
			// Child views are indexed from the first visible position, so i-firstPos turns a list
			// position into a child index.
			int firstPos=leaderList.leaderListView.getFirstVisiblePosition();
			int lastPos=leaderList.leaderListView.getLastVisiblePosition();
			// The bound runs three past the last visible row but stops at the id count. Child
			// indexes beyond the attached rows give null from getChildAt and are skipped.
			for (int i=firstPos; i<=(lastPos+3) && i<leaderList.userIds.size(); i++) {
				View v=leaderList.leaderListView.getChildAt(i-firstPos);
				if (v!=null) {
					ClickableImage clickableLogo=(ClickableImage)v.findViewById(R.id.userLogo);
					if (clickableLogo!=null) {
						String userId=(String)leaderList.userIds.get(i);
						if (userId!=null)
							LeaderList.loadLogo(leaderList, userId, i, clickableLogo);
					}
				}
			}
		}
		else if(scrollState==SCROLL_STATE_FLING) {
			// Only FLING sets the flag. A touch scroll leaves it as it is.
			leaderList.reloading=true;
		}
	}
}

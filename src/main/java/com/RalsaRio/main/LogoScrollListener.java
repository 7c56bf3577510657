/*
 * Loads user logos for list rows once a scroll comes to rest, and tracks scroll state in
 * list.hasUnread: a fling sets it true and an idle state sets it false. On idle it walks from the
 * first visible row to three rows past the last visible one, bounded by list.uids. Each row
 * holding a ClickableImage logo and a non-null uid is passed to SnapMsgList.loadUserLogoAt.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.AbsListView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class LogoScrollListener implements AbsListView.OnScrollListener
{
	final SnapMsgList list;
	LogoScrollListener(SnapMsgList _l) {
		list = _l;
	}
	
	public final void onScroll(AbsListView av, int first, int vis, int total) {
	
	}
	
	public final void onScrollStateChanged(final AbsListView av, final int state) {
		if(state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			list.hasUnread = false;
			AppLog.debug("FFM", "scroll view IDLE");
    		int first = list.snapListView.getFirstVisiblePosition();
    		int last = list.snapListView.getLastVisiblePosition();
    		for(int pos=first; pos<=last+3 && pos<list.uids.size(); pos++) {
    			// getChildAt takes an index among attached children, so positions beyond the
    			// attached rows return null and are skipped.
    			View view = list.snapListView.getChildAt(pos-first);
    			if(view!=null) {
    				final ClickableImage logo = (ClickableImage)view.findViewById(R.id.userLogo);
    				if(logo!=null) {
    					if(list.uids.get(pos) != null) {
    						SnapMsgList.loadUserLogoAt(list, pos, logo);
    					}
    				}
    			}
    		}
		} else if(state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			list.hasUnread = true;
		}
	}
}

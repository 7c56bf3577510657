/*
 * Scroll listener for the profile's photo grid that requests images only once scrolling stops. A
 * fling sets the profile's flagged field. An idle state clears that field, then walks the visible
 * rows plus up to three rows after them and asks the profile to load each item's image that its
 * imageLoader has not cached yet.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.AbsListView;

import com.RalsaRio.object.BlogItemEntry;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

final class AlbumScrollListener implements AbsListView.OnScrollListener {
	final FFMUserProfile profile;

	AlbumScrollListener(FFMUserProfile p) {
		profile = p;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			profile.flagged = false;
			AppLog.verbose("scroll view", "IDLE");
			int first = profile.gridView.getFirstVisiblePosition();
			int last = profile.gridView.getLastVisiblePosition();
			ArrayList list = profile.loadedIds;
			// load images for the visible rows and a few rows beyond
			for (int i = first; i <= (last + 3) && i < list.size(); ++i) {
				// Grid children are indexed from the first visible position, so position i maps to
				// child i - first. Positions with no child give null and are skipped: with first
				// 10 and last 15, positions 10 to 18 are checked, but only children 0 to 5 exist.
				View row = profile.gridView.getChildAt(i - first);
				if (row == null) continue;
				ClickableImage photo = (ClickableImage) row.findViewById(R.id.albumImage);
				if (photo == null) continue;
				BlogItemEntry item = (BlogItemEntry) list.get(i);
				if (null != item && 
						!profile.imageLoader.isCached(item.imageUrl)) {
					profile.loadGridImage(item.imageUrl, item.imageUrl, i);
				}
			}
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			profile.flagged = true;
		}
	}
}

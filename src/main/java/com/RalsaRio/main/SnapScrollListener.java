/*
 * Tracks list scrolling for SnapSendList. A fling sets the shared fetching flag so the adapter
 * skips loading logos. Going idle clears the flag and binds logos for the visible rows. Other
 * scroll states leave the flag unchanged, and onScroll does nothing.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.AbsListView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

final class SnapScrollListener implements AbsListView.OnScrollListener {
    final SnapSendList snapList;

	SnapScrollListener(SnapSendList snapList) {
		this.snapList = snapList;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			snapList.fetching = false;
			AppLog.verbose("scroll view", "IDLE");
			int start = snapList.listView.getFirstVisiblePosition();
			int end   = snapList.listView.getLastVisiblePosition();
			// The loop reaches three rows past the last visible one, but getChildAt returns null
			// past the attached children, so those rows are skipped. For example, with rows 10 to
			// 15 visible it checks child indexes 0 to 8.
			for (int i = start; i <= end + 3; i++) {
				if (i < snapList.friendNames.size()) {
					View v = snapList.listView.getChildAt(i - start);
					if (v != null) {
						ClickableImage img = (ClickableImage)v.findViewById(R.id.userLogo);
						if (img != null) {
							String tempId = snapList.friendNames.get(i);
							JSONObject tempObj = snapList.friendData.get(i);	
							if (tempId != null && tempId.length() == 10 && tempObj != null) {
								try {
									String pixurl = tempObj.getString("pix");	
									String url = pixurl + "/logo.php?s=1&i=" + tempId;
									SnapSendList.bindUserImage(snapList, tempId, url, i, img);
								} catch (Exception e) {
								}
							}						
						}
					}
				}
			}
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			snapList.fetching = true;
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}

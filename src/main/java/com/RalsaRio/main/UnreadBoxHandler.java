/*
 * Updates a row's open button from a message carrying the list position in arg1 and an unread
 * count in arg2. A positive count relabels the button, for example "OPEN - 3". A count of zero or
 * less hides a visible button once, decrements list.unreadCount and rebuilds the title. Rows that
 * are not on screen are left unchanged.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.RalsaRio.photos.R;

final class UnreadBoxHandler extends Handler {
	final SnapMsgList list;
	UnreadBoxHandler(SnapMsgList _l) {
		list = _l;
	}
	
	public final void handleMessage(Message msg) {
		int pos = msg.arg1;
		int cnt = msg.arg2;
        Integer first = list.snapListView.getFirstVisiblePosition();
		// The child index is the position minus the first visible position; rows outside the
		// visible range give null.
		View selView = list.snapListView.getChildAt(pos - first);
		if(selView != null) {
			Button button = (Button)selView.findViewById(R.id.openBox);
			if(cnt > 0) {
				button.setText("OPEN - " + cnt);
			} else if(button.getVisibility() == View.VISIBLE) {
				button.setVisibility(View.GONE);
				if(list.unreadCount > 0) {
					list.unreadCount--;
					list.defaultTitle = "Photo Chat (" + list.unreadCount + " unread)";
					list.updateTitle();
				}
			}
		}
	}
}

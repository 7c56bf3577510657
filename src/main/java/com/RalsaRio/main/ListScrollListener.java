/*
 * Requests thumbnails for the visible grid cells once scrolling stops and records whether the grid
 * is flinging. hasMorePages is true during a fling and false once idle.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.AbsListView;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final WallpaperList list;

    ListScrollListener(WallpaperList wallpaperList) {
        list = wallpaperList;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only IDLE and FLING are acted on; a touch scroll changes nothing.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            list.hasMorePages = false;
            AppLog.verbose("scroll view", "IDLE");
            list.updateTitle();
            int firstVisiblePosition = list.gridView.getFirstVisiblePosition();
            int lastVisiblePosition = list.gridView.getLastVisiblePosition();
            int i = firstVisiblePosition;
            BlogItem item;
            // The scan runs from the first visible position to the last visible plus 3, cut off at
            // the end of items.
            while (i <= lastVisiblePosition + 3 && i < list.items.size()) {
                ClickableImage image;
                // getChildAt is indexed relative to the first visible cell. A position with no
                // child view yields null and is skipped.
                View v = list.gridView.getChildAt(i - firstVisiblePosition);
                if (v != null) {
                    image = (ClickableImage) v.findViewById(R.id.albumImage);
                } else {
                    image = null;
                }
                if (image != null && !(i < 0 || list.items == null || i >= list.items.size())) {
                    item = (BlogItem) list.items.get(i);
                    if (item != null) {
                        // Only thumbnails not already in ImageCache are requested, and each
                        // request passes the grid position along with the URL.
                        if (!ImageCache.isCached(item.thumbUrl)) {
                            WallpaperList.requestImage(list, item.thumbUrl, i);
                        }
                    }
                }
                i++;
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            list.hasMorePages = true;
        }
    }
}

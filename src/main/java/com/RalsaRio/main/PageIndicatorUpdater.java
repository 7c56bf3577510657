/*
 * Writes "title (first-last of total)" into the owning screen's title view using 1-based list
 * positions. For example, visible positions 0 to 9 out of 50 give "Photos (1-10 of 50)" for the
 * title "Photos".
 */
package com.RalsaRio.main;

final class PageIndicatorUpdater implements Runnable {
    
    final AlbumListTask owner;

    PageIndicatorUpdater(AlbumListTask albumlisttask) {
        super();
        this.owner = albumlisttask;
    }

    public final void run() {
        int first = owner.owner.getListView().getFirstVisiblePosition();
        int last = owner.owner.getListView().getLastVisiblePosition();
        owner.owner.titleView.setText((new StringBuilder(String.valueOf(owner.owner.title)))
                .append(" (").append(String.valueOf(first + 1))
                .append("-").append(String.valueOf(last + 1))
                .append(" of ").append(String.valueOf(owner.owner.totalCount))
                .append(")").toString());
    }

}

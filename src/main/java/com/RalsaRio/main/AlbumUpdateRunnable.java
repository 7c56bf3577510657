/*
 * Holds the AlbumDownloader that posts it to the grid view after new pictures arrive.
 */
package com.RalsaRio.main;

final class AlbumUpdateRunnable implements Runnable {
    final AlbumDownloader downloader;

    AlbumUpdateRunnable(AlbumDownloader albumdownloader) {
    	downloader = albumdownloader;
    }

    @Override
    public final void run() {
	}
}

/*
 * Holds the five values of one download record and, when run, passes them unchanged and in the
 * same order to ItemApi.recordItemDownload.
 */
package com.RalsaRio.object;

final class ItemDownloadTask implements Runnable {

	private final String url;
	private final String userId;
	private final String itemId;
	private final String file;
	private final String app;
	
	ItemDownloadTask(String url, String userId, String itemId, String file, String app) {
		this.url = url;
		this.userId = userId;
		this.itemId = itemId;
		this.file = file;
		this.app = app;
	}
	
	public final void run() {
		ItemApi.recordItemDownload(url, userId, itemId, file, app);
	}
}

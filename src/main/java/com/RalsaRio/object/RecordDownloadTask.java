/*
 * Runnable that hands a URL, file name and app name to ItemApi.recordFileDownload.
 * recordFileDownloadAsync runs it on a new thread so the post stays off the caller's thread.
 */
package com.RalsaRio.object;

final class RecordDownloadTask implements Runnable {

	private final String url;
	private final String file;
	private final String app;
	
	RecordDownloadTask(String url, String file, String app) {
		this.url = url;
		this.file = file;
		this.app = app;
	}
	
	public final void run() {
		ItemApi.recordFileDownload(url, file, app);
	}
}

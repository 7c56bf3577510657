/*
 * Asks the system media scanner to index one file. The constructor connects at once, the connected
 * callback starts the scan, and the completion callback disconnects. When a content uri is held,
 * it then writes the title and date columns to that uri through the content resolver.
 */
package com.RalsaRio.util;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.Date;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection scanner;	
	private String mimeType;
	private String filePath;
	private Uri uri;
	private String titleColumn;
	private String titleValue;
	private String dateColumn;
	private long dateAdded;
	private Context context;
	private boolean completed = false;
	
	public MediaScanner(Context context, String filePath) {
		this.filePath = filePath;
		this.context = context;
		scanner = new MediaScannerConnection(context, this);
		scanner.connect();
	}

	
	@Override
	public final void onMediaScannerConnected() {
		// A null mimeType lets the scanner infer the type from the file extension.
		scanner.scanFile(filePath,mimeType);
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		// Disconnecting releases the scanner service once the single scan has finished.
		scanner.disconnect();
		if (this.uri != null) {
			ContentValues values = new ContentValues();
			if (titleValue != null) {
				values.put(titleColumn, titleValue);
			}
			long currentTime = new Date().getTime();
			if (dateColumn != null) {
				values.put(dateColumn, dateAdded);
			}
			context.getContentResolver().update(this.uri, values, null, null);
		}
		
	}
	
}

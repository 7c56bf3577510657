package com.RalsaRio.main;

import android.os.Message;

/**
 * 
 * This is just a very simple message item, containing a URL string for the
 * image to download, and the Message object to call when it completes
 */
public final class ImageRequest {
	String key;
	String url;
	Message callback;
	/**
	 * Set by queueRequest: 0 none, 1 joined, 2 start download, 3 done, 4 queued.
	 */
	Integer status;
	final ImageCache owner;

	public ImageRequest(ImageCache imageCache) {
		owner = imageCache;
	}
}

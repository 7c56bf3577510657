/*
 * Passes handler messages whose arg1 is 1 to BlogAlbum.onThumbnailMessage, and drops every other
 * message.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class BlogAlbumHandler extends Handler {
	final BlogAlbum album;

	BlogAlbumHandler(BlogAlbum album) {
		this.album=album;
	}

	public final void handleMessage(Message msg) {
		if (msg.arg1==1) {
			album.onThumbnailMessage(msg);
		}
	}
}

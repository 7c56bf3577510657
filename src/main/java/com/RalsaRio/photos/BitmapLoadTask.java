/*
 * Loads one image into the shared byte cache off the UI thread, then shows it in a target view.
 * Call setSource before execute. doInBackground fetches resized bytes only when the URI's string
 * key is not cached yet. onPostExecute then decodes whatever the cache holds for that key.
 */
package com.RalsaRio.photos;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.RalsaRio.main.ClickableImage;
import com.RalsaRio.main.ImageCache;

final class BitmapLoadTask extends AsyncTask<Object, Void, Object> {
	final ManagePhotos photos;

	BitmapLoadTask(ManagePhotos photos) {
		this.photos = photos;
	}

	private Uri uri;
	private ClickableImage image;

	private Boolean load() {
		try {
			
			if (uri == null)
				return false;

			String key = uri.toString();
			
			if (!ImageCache.isCached(key)) {
				byte[] data = photos.getResizedImageData(uri);
				
				// Null data caches nothing, yet load still reports true.
				if (data != null)
					photos.photoStore.cacheBytes(key, data);
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public final void setSource(Uri vuri, ClickableImage vimage) {
		this.uri = vuri;
		this.image = vimage;
	}
	
	@Override
	protected final Object doInBackground(Object... arg0) {
		return load();
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (uri != null) {
			byte[] array = ImageCache.getBytes(uri.toString());
			Bitmap bitmap = ImageCache.decodeBitmap(array, false);

			if (bitmap != null)
				image.setImageBitmap(bitmap);
		}
	}
}

/*
 * Starts thumbnail loads for grid cells once scrolling stops, so cells passed over while scrolling
 * still get their images. Each visible child's image tag data holds a media id, which becomes a
 * content URI on the activity's volume. Uncached URIs get a BitmapLoadTask.
 */
package com.RalsaRio.photos;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;

import com.RalsaRio.main.ClickableImage;
import com.RalsaRio.main.ImageCache;

final class ScrollThumbnailListener implements AbsListView.OnScrollListener {
	final ManagePhotos photos;

	ScrollThumbnailListener(ManagePhotos photos) {
		this.photos = photos;
	}

	public final void onScroll(AbsListView view,
			int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}
	
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int first = photos.gridView.getFirstVisiblePosition();
			int last = photos.gridView.getLastVisiblePosition();
			
			// The query is used only for its row count, which caps the loop.
			Cursor cc = ManagePhotos.queryImages(photos);
			if (cc == null)
				return;

			// The loop runs three past the last visible position, but children beyond the visible
			// range come back null and are skipped.
			for (int i=first; i <= last+3; i++) {
				if (i < cc.getCount()) {
					View child = photos.gridView.getChildAt(i-first);
					if (child == null)
						continue;

					ClickableImage image = (ClickableImage) child
							.findViewById(R.id.albumImage);
					if (image == null)
						continue;
					
					String id = (String) image.getTagData();
					if (id == null)
						continue;

					Uri uri = Uri.withAppendedPath(
							MediaStore.Images.Media.getContentUri(
									photos.volume), id);
					if (uri == null)
						return;

					String key = uri.toString();
					if (!ImageCache.isCached(key)) {
						BitmapLoadTask task = new BitmapLoadTask(photos);
						task.setSource(uri, image);
						task.execute();
					}
				}
			}
			
			// The cursor from queryImages is closed once the loop ends.
			cc.close();
		}
	}
}

package com.RalsaRio.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.RalsaRio.photos.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Static byte cache of downloaded images keyed by string. It limits concurrent downloads and
 * queues the requests beyond that limit.
 */
public final class ImageCache {
	// map of image urls to image bytes
	static Map dataCache = Collections.synchronizedMap(new HashMap());
	/**
	 * cacheKeys holds keys in insertion order, and index 0 is evicted first. Reads never reorder
	 * it, so eviction follows insertion age, not use.
	 */
	private static ArrayList cacheKeys = new ArrayList();
	// track total size of images in byte array cache
	private static int cacheSize = 0;
	// maximum number of entries in the byte array cache
	private static int maxEntries = 500;

	// maximum size (bytes) of images in byte array cache
	private static int maxBytes = 10000 * 500;

	// currently active image fetch requests. Eg, key=url, value=ArrayList of
	// callback {@link
	// Message} objects to call back with the data when it downloads
	static HashMap pendingRequests = new HashMap();
	// requests waiting while too many fetches are active
	static ArrayList queuedRequests = new ArrayList();

	// number of running download threads
	static int activeLoads = 0;

	public static int screenWidth = 480;
	public static int screenHeight = 800;

	public static int orientation = Surface.ROTATION_0;

	public static float density = 1.0f;

	// this is the class instance
	private static ImageCache instance;

	// prevent allocation from other classes
	private ImageCache() {
	};

	public static Bitmap decodeBitmap(byte[] data, Boolean forThumb) {
		return decodeBitmap(data, forThumb, 0, 0, false);
	}

	public static Bitmap decodeBitmap(byte[] data, Boolean forThumb,
			int reqWidth, int reqHeight, boolean cropFill) {
		return decodeScaledBitmap(data, forThumb, reqWidth, reqHeight,
				cropFill, null);
	}

	private static Bitmap decodeScaledBitmap(byte[] data, Boolean forThumb,
			int reqWidth, int reqHeight, boolean cropFit, ImageSize sz) {
		Bitmap cachedImage = null;
		int isize = 1;
		// Ten bytes or fewer are treated as no image.
		if (data == null || data.length < 10)
			return null;

		// A width or height of zero means the screen size recorded by init.
		if (reqWidth == 0)
			reqWidth = ImageCache.screenWidth;
		if (reqHeight == 0)
			reqHeight = ImageCache.screenHeight;
		// read width&height first, so we can compute the sampleSize
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			int w = o.outWidth;
			int h = o.outHeight;
			if (sz != null) {
				sz.width = w;
				sz.height = h;
			}
			// The sample size doubles until both dimensions fit. For example, 1920x1080 into
			// 480x800 gives isize 4, which decodes near 480x270.
			while ((w / isize > reqWidth) || (h / isize > reqHeight)) {
				isize *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = isize;
			try {
				cachedImage = BitmapFactory.decodeByteArray(data, 0,
						data.length, o2);
				if (cachedImage == null)
					return null;
			} catch (Throwable e) {
				System.gc();
				return null;
			}
			try {
				// A thumbnail is always forced to 120x90, whatever the source aspect.
				if (forThumb != null && forThumb)
					cachedImage = Bitmap.createScaledBitmap(cachedImage, 120,
							90, false);
				else if (cropFit
						|| (w > reqWidth || h > reqHeight)) // shrink bitmap to
															// specific size
				{
					float scale;
					float wfactor = (float) w / (float) reqWidth;
					float hfactor = (float) h / (float) reqHeight;
					// cropFit takes the smaller factor, so the image covers the box and overflows
					// one side. Otherwise the larger factor makes it fit inside. For example,
					// 1920x1080 into 480x800 gives factors 4 and 1.35, so the result is 480x270.
					// Factors use the unsampled size.
					if (cropFit)
						scale = wfactor < hfactor ? wfactor : hfactor;
					else
						scale = wfactor > hfactor ? wfactor : hfactor;
					cachedImage = Bitmap.createScaledBitmap(cachedImage,
							(int) (((float) w / scale) + 0.5f),
							(int) (((float) h / scale) + 0.5f), false);
				}
			} catch (Exception e) {
			}
		} catch (Exception e) {

		}
		return cachedImage;
	}

	public static ImageCache getInstance() {

		return instance;
	}

	// see if bitmap with key is cached
	public static Boolean isCached(String key) {
		if (dataCache.containsKey(key))
			return true;
		else
			return false;
	}

	/**
	 * This must run before getInstance returns non-null. Any rotation other than ROTATION_0 swaps
	 * the display width and height.
	 */
	public static void init(Context ctx) {
		instance = new ImageCache();
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		orientation = display.getOrientation();
		if (orientation == Surface.ROTATION_0) {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		} else {
			screenWidth = display.getHeight();
			screenHeight = display.getWidth();
		}
		density = ctx.getResources().getDisplayMetrics().density;
	}

	// with no error icon, bitmapResId is used as the visibility of the view
	private static void applyImageState(ClickableImage imageView,
			int bitmapResId, int errResId, Object objTag,
			OnClickListener MediaListener, Boolean showPlay, int id,
			View rootView) {
		// With errResId 0, bitmapResId must be a View visibility constant. For attachImage it is
		// applied to the parent container instead.
		if (errResId == 0) { // no error icon
			if (id == R.id.attachImage)
				rootView.setVisibility(bitmapResId);
			else
				imageView.setVisibility(bitmapResId);
			setImageTag(imageView, objTag, MediaListener);
		} else
			setImage(imageView, errResId, objTag, MediaListener, showPlay);
	}

	public static void setImage(ClickableImage imageView, int placeholderId,
			Object objTag, OnClickListener MediaListener, Boolean showPlay) {
		int id = imageView.getId();
		View rootView = (View) imageView.getParent();
		// For attachImage the parent container is shown, and the play button is shown only when
		// showPlay is true.
		if (id == R.id.attachImage) {
			ImageView playButton = (ImageView) rootView
					.findViewById(R.id.playButton);
			rootView.setVisibility(View.VISIBLE);

			if (showPlay != null && showPlay && playButton != null) {
				playButton.setVisibility(View.VISIBLE);
			} else if (playButton != null)
				playButton.setVisibility(View.GONE);
		} else
			imageView.setVisibility(View.VISIBLE);

		if (placeholderId != 0) {
			imageView.setImageResource(placeholderId);
		}

		setImageTag(imageView, objTag, MediaListener);
	}

	private static void setImageTag(ClickableImage imageView, Object objTag,
			OnClickListener MediaListener) {
		imageView.setTagData(objTag);
		if (MediaListener != null)

			imageView.setOnClickListener(MediaListener);
	}

	// display the image for the specified url from the cache
	public static void displayImage(String url, ClickableImage imageView,
			int bitmapResId, int errResId, Object objTag,
			OnClickListener MediaListener, Boolean showPlay) {
		displayImage(url, imageView, bitmapResId, errResId, objTag,
				MediaListener, showPlay, 0, 0);
	}

	// display the image for the specified url from the cache
	public static void displayImage(String url, ClickableImage imageView,
			int bitmapResId, int errResId, Object objTag,
			OnClickListener MediaListener, Boolean showPlay, int reqWidth,
			int reqHeight) {
		byte[] bmpbytes = null;
		if (imageView == null)
			return;
		int id = imageView.getId();
		View rootView = (View) imageView.getParent();
		ImageView playButton = null;
		if (id == R.id.attachImage) {
			playButton = (ImageView) rootView.findViewById(R.id.playButton);
		}
		// This only reads the cache and never starts a download, so callers fetch first.
		bmpbytes = (byte[]) dataCache.get(url);
		if (bmpbytes == null)
			// let the caller give us a placeholder, if they wish
			applyImageState(imageView, bitmapResId, errResId, objTag,
					MediaListener, showPlay, id, rootView);
		else {
			try {
				if (bmpbytes.length <= 10)
					applyImageState(imageView, bitmapResId, errResId, objTag,
							MediaListener, showPlay, id, rootView);
				else {
					// showPlay doubles as forThumb, so true yields a 120x90 thumbnail. A
					// CENTER_CROP view requests cover scaling.
					Bitmap result = decodeBitmap(bmpbytes, showPlay, reqWidth,
							reqHeight, imageView.getScaleType() == ScaleType.CENTER_CROP);
					if (result == null) {
						applyImageState(imageView, bitmapResId, errResId,
								objTag, MediaListener, showPlay, id, rootView);
					} else {
						if (id == R.id.attachImage) {
							rootView.setVisibility(View.VISIBLE);
							if (showPlay != null && showPlay
									&& playButton != null) {
								playButton.setVisibility(View.VISIBLE);
							} else if (playButton != null)
								playButton.setVisibility(View.GONE);
						} else
							imageView.setVisibility(View.VISIBLE);
						if (!result.isRecycled()) {
							try {
								imageView.setImageBitmap(result);
							} catch (Exception e) {
							}
						}
						setImageTag(imageView, objTag, MediaListener);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	// update the hashmap of image data bytes, so we don't make repeat
	// connections for recently used images
	private synchronized void updateCache(String url, byte[] response,
			boolean remove) {
		if (remove) {
			if (dataCache.containsKey(url)) {
				int keyIndex = cacheKeys.indexOf(url);
				if (keyIndex >= 0) {
					cacheSize -= ((byte[]) dataCache.get(url)).length;
					cacheKeys.remove(keyIndex);
					dataCache.remove(url);
				}
			}
		} else {
			// A key already cached or empty data is ignored, so an entry is never replaced. Oldest
			// entries are evicted until the new data fits under maxBytes and below maxEntries.
			// When the cache empties, an entry larger than maxBytes is still stored.
			if (!dataCache.containsKey(url)
					&& (response != null && response.length != 0)) {
				// drop the oldest entries until the new data fits
				while (cacheKeys.size() > 0
						&& ((cacheSize + response.length) > maxBytes || cacheKeys
								.size() >= maxEntries)) {
					Object key = cacheKeys.get(0);
					byte[] val = (byte[]) dataCache.get(key);
					cacheSize -= val.length;
					cacheKeys.remove(0);
					dataCache.remove(key);
				}
				dataCache.put(url, response);
				cacheKeys.add(url);
				cacheSize += response.length;
			}
		}
	}

	// get the cached bytes for the key
	public static byte[] getBytes(String key) {
		return (byte[]) dataCache.get(key);
	}

	// get a resized bitmap by url key, or null for not in cache
	public static Bitmap getBitmap(String url) {
		return url == null ? null
				: decodeBitmap((byte[]) dataCache.get(url), false);
	}

	/**
	 * Mode 1 adds a request, mode 2 completes one, and any other mode does nothing. The returned
	 * status is one of: 0 none or dropped, 1 joined, 2 caller must start a download, 3 done, 4
	 * queued.
	 */
	public final synchronized ImageRequest queueRequest(String key, String url,
			Message callback, int mode) {
		ImageRequest image = new ImageRequest(this);
		if (mode == 1) // add
		{
			ArrayList callBacks;
			if (pendingRequests.containsKey(key)) {
				callBacks = (ArrayList) pendingRequests.get(key);
				image.status = 1; // existing
			} else {
				callBacks = new ArrayList();
				image.status = 2; // new
			}
			// At 15 pending keys, even a key already downloading is queued instead. Past 1000
			// queued requests the request is dropped with status 0 and its callback never fires.
			if (pendingRequests.size() >= 15) {
				image.status = 0;
				if (queuedRequests.size() >= 1000) // just stop queueing
					return image;
				image.key = key;
				image.url = url;
				image.callback = callback;
				image.status = 4; // queued
				queuedRequests.add(image);
			} else {
				callBacks.add(callback);
				pendingRequests.put(key, callBacks);
			}
		} else if (mode == 2) // complete
		{
			image.status = 0;
			if (pendingRequests.containsKey(key)) // only continue if this is a
													// download request
				image.status = 3; // done
			ArrayList callBacks = null;
			// assume this is us finishing a thread
			if (image.status == 3) {
				callBacks = (ArrayList) pendingRequests.get(key);

				// tell caller data is in the cache
				for (int i = 0; i < callBacks.size(); i++) {
					Message waiter = (Message) callBacks.get(i);
					if (waiter != null) {
						// arg1 1 tells each waiter to read the cache. It is sent even when the
						// download failed, so a receiver can still find nothing cached.
						waiter.arg1 = 1;
						waiter.sendToTarget();
					}
				}
				callBacks.clear();
				pendingRequests.remove(key);
			}
			if (queuedRequests.size() > 0) // pop off one from the queue
			{
				image = (ImageRequest) queuedRequests.get(0);
				queuedRequests.remove(0);
				ArrayList waiting = (ArrayList) pendingRequests.get(image.key);
				if (waiting != null) {
					// the popped key is already downloading, so it joins those waiters
					waiting.add(image.callback);
					image.status = 1; // existing
				} else {
					if (callBacks == null)
						callBacks = new ArrayList();
					callBacks.add(image.callback);
					pendingRequests.put(image.key, callBacks);
					// Status 2 makes the finishing thread download the popped key next instead of
					// starting a new thread.
					image.status = 2; // tell caller to start another thread and
										// download it
				}
			}
		} else // remove
			image.status = 0;
		return image;
	}

	// load a cached image for the specified url into ImageView
	public final void loadImage(String url, ClickableImage view) {
		displayImage(url, view, 0, R.drawable.userlogo, null, null);
	}

	public final void loadImageSized(String url, ClickableImage view, int wd) {
		byte[] bmpbytes = null;
		ImageSize sz = null;
		bmpbytes = (byte[]) dataCache.get(url);
		// Missing or tiny data shows the place_holder drawable.
		if (bmpbytes == null || bmpbytes.length <= 10)
			setImage(view, R.drawable.place_holder, null, null, false);
		else {
			try {
				sz = new ImageSize(this);
				Bitmap result = decodeScaledBitmap(bmpbytes, false, wd, 0,
						false, sz);
				if (result == null)
					setImage(view, R.drawable.place_holder, null, null, false);
				else {
					LayoutParams oldParams = (LayoutParams) view
							.getLayoutParams();
					// add 0.5 to round the height to the nearest pixel
					LayoutParams lays = oldParams;
					lays.width = wd;
					// The height keeps the source aspect ratio. For example, 800x600 at wd 400
					// gives 300.5, truncated to 300. The view's existing LayoutParams object is
					// changed in place.
					lays.height = (int) (((float) sz.height * 1.0f
							* (float) wd / (float) sz.width) + 0.5f);
					view.setLayoutParams(lays);

					view.setVisibility(View.VISIBLE);
					view.setImageBitmap(result);
					setImageTag(view, null, null);
				}
			} catch (Exception e) {
			}
		}
	}

	public final void displayImage(String url, ClickableImage imageView,
			int bitmapResId, int errResId, Object objTag,
			OnClickListener MediaListener) {
		displayImage(url, imageView, bitmapResId, errResId, objTag,
				MediaListener, null);
	}

	// download the specified image url into the cache
	public final void downloadImage(String key, String url) {
		InputStream is = null;
		try {
			URL iurl = new URL(url);
			URLConnection conn = iurl.openConnection();
			conn.connect();
			is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is, 8096);
			ByteArrayBuffer baf = new ByteArrayBuffer(8096);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			// Data is cached only after the whole stream has been read, so an exception leaves
			// nothing cached.
			updateCache(key, baf.toByteArray(), false); // cache the image
														// data
			baf.clear();

			is.close();
			bis.close();
		} catch (Exception e) {
		} finally {
			ApiClient.closeQuietly(is);
		}
	}

	// download the url in a separate thread, unless a fetch for the key
	// already runs
	public final void fetchImage(String key, String url, Message callback) {
		// A cached key answers the callback at once without downloading.
		if (dataCache.containsKey(key)) {
			try {
				// just tell caller the data is available
				if (callback != null) {
					callback.arg1 = 1;
					callback.sendToTarget();
				}
			} catch (Exception e) {
			}
		} else {
			ImageRequest image = queueRequest(key, url, callback, 1);
			// Only status 2 starts a thread. With status 1 or 4 the callback fires when the
			// running or queued download completes.
			if (image.status == 2) // new fetch, start a download thread
			{
				Thread imageLoader = new Thread(new ImageDownloader(this, key,
						url, callback));
				imageLoader.start();
			}
		}
	}

	// cache a non-bitmap resource
	public final void cacheBytes(String key, byte[] resource) {
		updateCache(key, resource, false);
	}

	public final void removeFromCache(String key) {
		updateCache(key, null, true);
	}
}

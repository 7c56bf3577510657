/*
 * Shows the device's photo albums as a grid or a list and lets the user open one, start a slide
 * show, switch layout or go to photo management. onStart builds a fresh adapter, registers for
 * media broadcasts and image store changes, and starts a worker thread that runs loadAll. The
 * worker queries the camera album, the all-images list and every other bucket, builds thumbnails,
 * and hands each result to the UI thread by posting to the shared Handler. The volatile cancelled
 * flag and the openCursors list are shared by both threads, and stopWorker raises the flag, joins
 * the worker, clears the adapter and closes each list opened through queryBucket. Media state
 * changes stop and restart the worker, and onCreate may start a remote version check whose JSON
 * reply goes to handleVersionResponse.
 */
package com.RalsaRio.photos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.RalsaRio.library.BitmapManager;
import com.RalsaRio.library.ImageItem;
import com.RalsaRio.library.ImageList;
import com.RalsaRio.library.ImageManager;
import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.ApiClient;
import com.RalsaRio.main.MainActionBar;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;


public class GalleryPicker extends MainActionBar {
	/**
	 * Hours between version checks, kept as text and parsed with Integer.parseInt in onCreate; a
	 * reply carrying "hoursvch" replaces it for the rest of the process.
	 */
	private static String checkIntervalHours = "24";
	/**
	 * Static, so the version check is considered at most once per process, not once per activity
	 * instance.
	 */
	private static boolean versionChecked = false;
	/**
	 * Set by fetchPage from the "time=" part of a set-cookie header; a value of "deleted" is
	 * stored as an empty string.
	 */
	public static String cookieTime = "";

	private static final String cameraBucketId = ImageManager.CAMERA_BUCKET_ID;

	/**
	 * Fixed albums queried first by loadAlbums, each giving an album kind, a bucket id and a name
	 * resource; the camera bucket comes first and the null bucket id selects images from every
	 * bucket.
	 */
	private static final AlbumSpec albumSpecs[] = new AlbumSpec[] {
		new AlbumSpec( 2, ImageManager.CAMERA_BUCKET_ID, R.string.gallery_camera_bucket_name),
		new AlbumSpec( 0, null, R.string.all_images)
	};

	Dialog progressDialog; 

	private View noImagesView;
	ListView albumList;
	GridView albumGrid;
	private ImageView toggleButton;
	private ImageView cameraButton;
	private String storageVolume = "external";

	Handler handler;

	AlbumAdapter albumAdapter;
	ContentObserver mediaObserver;
	BroadcastReceiver mediaReceiver;

	ApiClient helper;

	View.OnClickListener toggleListener;
	View.OnClickListener cameraListener;

	Drawable frameDrawable;
	Drawable thumbDrawable;
	Drawable videoOverlay;

	boolean listMode;
	boolean noImages;
	boolean loading;

	/**
	 * Written on the UI thread and polled by the worker between steps, so volatile makes a raised
	 * flag visible to the worker without other locking.
	 */
	volatile boolean cancelled;
	Thread workerThread;
	/**
	 * Holds every image list opened by queryBucket, so stopWorker can close them all once the
	 * worker has ended.
	 */
	ArrayList openCursors;


	public GalleryPicker() {
		// The Handler is bound to the thread that builds the activity, so runnables the worker
		// posts here run on that thread and may touch views.
		handler = new Handler();
		helper = new ApiClient(this);
		toggleListener = new ModeToggleListener(this);
		cameraListener = new CameraClickListener(this);
		cancelled = false;
		openCursors = new ArrayList();
	}


	private void openAlbum( int position ) {
		AlbumItem item = (AlbumItem) albumAdapter.items.get( position );
		item.open( this );
	}

	/**
	 * Opens photo management, passing the user's directory, hash and picture URL only when user
	 * settings exist; the camera and manage extras are always set.
	 */
	static void startManagePhotos( GalleryPicker picker ) {
		picker.user = FFMApp.getUserSettings();
		Intent intent = new Intent(picker.context, ManagePhotos.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle bundle = new Bundle();
		if (picker.user != null) {
			bundle.putString("user_id", picker.user.sdir);
			bundle.putString("hash_code", picker.user.hash);
			bundle.putString("pixUrl", picker.user.pix);
		}
		bundle.putInt("camera", 1);
		bundle.putInt("manage", 4);
		intent.putExtras(bundle);
		picker.startActivity(intent);
	}

	static void openAlbumAt( GalleryPicker picker, int position ) {
		picker.openAlbum( position);
	}

	/**
	 * Maps storage broadcasts onto setMediaState(noImages, loading): unmount and eject mean no
	 * images, scanner start means loading, scanner finish restores both to false.
	 */
	static void onMediaIntent( GalleryPicker picker, Intent intent ) {
		String action = intent.getAction();
		// a mounted card changes nothing here
		if (!action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				picker.setMediaState( true, false);
			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
				picker.setMediaState( false, true);
			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
				picker.setMediaState( false, false);
			} else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
				picker.setMediaState( true, false);
			}
		}
	}

	/**
	 * Builds the long-press menu for one album, titled with the album name; View is always added.
	 */
	static void createAlbumContextMenu( GalleryPicker picker, ContextMenu menu, ContextMenu.ContextMenuInfo menuInfo ) {
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		menu.setHeaderTitle( picker.albumAdapter.getTitle( position));
		// bit 1 of the album's media types allows a slide show
		if ((picker.albumAdapter.getIncludeMediaTypes( position) & 1) != 0) {
			menu.add(R.string.slide_show).setOnMenuItemClickListener( new ContextMenuItemListener( picker, menuInfo));
		}
		menu.add(R.string.view).setOnMenuItemClickListener( new ViewMenuListener( picker, menuInfo));
	}

	/**
	 * The empty-state view is hidden only when the first album arrives, since later albums find it
	 * already hidden.
	 */
	static void addAlbumItem( GalleryPicker picker, AlbumItem item ) {
		if (picker.albumAdapter.getCount() == 0) {
			picker.hideNoImages();
		}
		picker.albumAdapter.addItem( item);
		picker.albumAdapter.notifyChanged();
	}

	static void setAlbumThumbnail( GalleryPicker picker, AlbumItem item, Bitmap bm ) {
		item.thumbBitmap = bm;
		picker.albumAdapter.notifyChanged();
	}

	static void setScanning( GalleryPicker picker, boolean isLoading ) {
		picker.setMediaState( false, isLoading);
	}

	/**
	 * The bounds check keeps a stale menu position from indexing past the album list; the event is
	 * reported as handled even when nothing opens.
	 */
	static boolean startSlideShow( GalleryPicker picker, ContextMenu.ContextMenuInfo menuInfo ) {
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		if (position >= 0 && position < picker.albumAdapter.items.size()) {
			AlbumItem item = (AlbumItem) picker.albumAdapter.items.get( position);
			Uri firstUri = item.firstImageUri;
			// When the album has a bucket id, it is appended as a "bucketId" query parameter to
			// the first image's URI, so a bucket of "42" yields the same URI plus "?bucketId=42".
			Uri uri = firstUri != null && item.bucketId != null
					? firstUri.buildUpon().appendQueryParameter("bucketId", item.bucketId).build()
					: firstUri;
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra("slideshow", true);
			picker.startActivity(intent);
		}
		return true;
	}

	/**
	 * Returns the body with each line followed by a carriage return; any failure is logged, and
	 * the text read before it (or an empty string) is returned.
	 */
	public static String fetchPage(String url) {
		String ret = "";
		BufferedReader in = null;
		HttpURLConnection bc = null;
		try {
			URL u = new URL(url);
			URLConnection c = u.openConnection();
			bc = (HttpURLConnection) c;
			bc.setDoInput(true);
			bc.setUseCaches(false);
			// Disabling caches and requesting keep-alive apply before getInputStream, which opens
			// the connection and sends the request.
			bc.setRequestProperty("Connection", "Keep-Alive");
			in = new BufferedReader(new InputStreamReader(bc.getInputStream()));  
			String line = in.readLine();
			while (line != null) {
				ret += line + "\r";
				line = in.readLine();
			}
			String cs = bc.getHeaderField("set-cookie");
			if (!TextUtils.isEmpty(cs) && cs.indexOf("time=") >= 0) {
				// Takes the text between "time=" and the next "; ". For example, "time=123;
				// path=/" gives "123". If "; " is missing, substring throws, the catch below
				// handles it, and cookieTime keeps its old value.
				cookieTime = cs.substring(cs.indexOf("time=")+5, cs.indexOf("; ", cs.indexOf("time=")));
				// A cookie value of "deleted" is treated as no time at all.
				if (cookieTime.equals("deleted")) cookieTime ="";
			}		
		} catch (MalformedURLException e) {
			Log.v("MalformedURLException", e.toString());
		} catch (IOException e) {
			Log.v("IOException", e.toString());
		} catch (Exception e) {
			Log.v("Exception", e.toString());
		} finally {
			// The reader and connection are released whether the read succeeded or failed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.v("IOException", e.toString());
				}
			}
			if (bc != null) {
				bc.disconnect();
			}
		}
		return ret;
	}

	// Worker thread body: albums, buckets, thumbnails, then a free space check
	static void loadAll( GalleryPicker picker ) {
		ArrayList allItems = new ArrayList();
		boolean scanning = ImageManager.isMediaScannerScanning( picker.getContentResolver());
		// The scanner state is applied on the UI thread; if the scanner is running this calls
		// setMediaState, which stops this very worker and starts a new one.
		picker.handler.post( new StateRunnable( picker, scanning));
		if (picker.cancelled) {
			return;
		}
		picker.loadAlbums( allItems);
		if (picker.cancelled) {
			return;
		}
		picker.loadBuckets( allItems);
		if (picker.cancelled) {
			return;
		}
		picker.loadThumbnails( allItems);
		// The free-space check runs last and only when storage is present, so the warning never
		// appears before albums are shown.
		if (!picker.cancelled && ImageManager.hasStorage()) {
			String path = Environment.getExternalStorageDirectory().toString();
			StatFs stat = new StatFs(path);
			// The block size is an int but available is a long, so the product is computed as a
			// long; 4096 bytes times 500 blocks is 2,048,000, below the limit, and the toast is
			// posted.
			long available = stat.getAvailableBlocks();
			// warn when less than 2 MB are free
			if (stat.getBlockSize() * available < 2097152L) {
				picker.handler.post( new LowSpaceRunnable( picker));
			}
		}
	}

	static void showProgress( GalleryPicker picker, boolean isLoading ) {
		picker.updateProgress( isLoading);
	}

	static boolean viewAlbum( GalleryPicker picker, ContextMenu.ContextMenuInfo menuInfo ) {
		picker.openAlbum( ((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		return true;
	}

	/**
	 * Runs after all album-added runnables, because the worker posts them earlier to the same
	 * Handler; with no albums the empty view shows, with one album it is opened directly and this
	 * screen finishes.
	 */
	static void onLoadDone( GalleryPicker picker ) {
		if (!picker.loading) {
			int size = picker.albumAdapter.items.size();
			if (size == 0) {
				picker.showNoImages();
			} else if (size == 1) {
				((AlbumItem) picker.albumAdapter.items.get(0)).open( picker);
				picker.finish();
			}
		}
	}

	static void showNotEnoughSpace( GalleryPicker picker ) {
		Toast.makeText(picker, R.string.not_enough_space, 5000).show();
	}

	static void openMarket( GalleryPicker picker ) {
		Uri uri = Uri.parse("market://details?id=com.example.gallery");
		picker.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		picker.finish();
	}


	/**
	 * Every list made here is recorded in openCursors, whose owner is stopWorker, so callers must
	 * not close it themselves.
	 */
	private ImageList queryBucket( int inclusions, String bucketId, ContentResolver cr ) {
		ImageList cel = ImageManager.makeImageList( cr, ImageManager.DataLocation.ALL,
				inclusions, bucketId);
		openCursors.add( cel );

		return cel;
	}

	/**
	 * For each fixed spec, adds an album when its list is not empty; from the fourth spec on, a
	 * list whose count equals that of the spec three places earlier is skipped as well.
	 */
	private void loadAlbums( ArrayList outputStack ) {
		AlbumSpec spec;
		int i, n;

		n = albumSpecs.length;
		ImageList[] cels = new ImageList[n];
		for (i = 0; i < n; ++i) {
			spec = albumSpecs[i];
			// The list is recorded in openCursors before the cancel check, so a break here still
			// leaves it for stopWorker to close.
			cels[i] = queryBucket( spec.inclusions, spec.bucketId, getContentResolver());

			if (cancelled) {
				break;
			}

			boolean nonempty = !cels[i].isEmpty();
			if (!nonempty || (i >= 3 
					&& cels[i].getCount() == cels[i - 3].getCount())) {
				continue;
			}

			AlbumItem item = new AlbumItem( spec.kind, spec.bucketId,
					getResources().getString( spec.nameId), cels[i]);

			outputStack.add( item);
			// The same item goes into outputStack for loadThumbnails and, via the UI thread, into
			// the adapter.
			handler.post( new AlbumAddedRunnable( this, item));
		}
	}

	/**
	 * Shows a spinner only while loading with no albums listed, and removes it once any album is
	 * listed or loading ends.
	 */
	private void updateProgress( boolean loading ) {
		boolean showingProgress = (progressDialog != null);
		boolean resetList = (albumAdapter.items.size() != 0);

		// A dialog already up while loading stays up until an album appears, since then resetList
		// becomes true; for example loading with 0 albums and a dialog shown does nothing.
		if (showingProgress != loading || resetList) {
			if (showingProgress) {
				progressDialog.cancel();
				progressDialog = null;
			} else if (loading && albumAdapter.items.size() == 0) {
				progressDialog = ProgressDialog.show( this, null,
						getResources().getString( R.string.wait), true, true);
			}
		}
	}

	/**
	 * Acts only when one of the two flags changes, so repeated broadcasts of the same state
	 * neither stop nor restart the worker.
	 */
	final void setMediaState( boolean noImageState, boolean isLoading ) {
		if ((noImageState != noImages) || (isLoading != loading)) {
			// The worker is stopped before the flags change, so it never sees the new state half
			// way through a load.
			stopWorker();

			noImages = noImageState;
			loading = isLoading;

			updateProgress( loading);

			if (noImages) {
				showNoImages();
			} else {
				hideNoImages();
				startWorker();
			}
		}
	}


	/**
	 * Adds one album for every bucket other than the camera bucket, which loadAlbums already
	 * shows, then signals the end of loading.
	 */
	private void loadBuckets( ArrayList outputStack ) {
		ImageList fSet;
		// While the scanner runs or storage is gone, an empty list is used, so no buckets are
		// added and only the load-done signal is posted.
		if ((loading) || (noImages)) {
			// If it's definitely known there are no media, create an empty file set
			fSet = ImageManager.emptyImageList();
		} else {
			fSet = ImageManager.makeImageList( getContentResolver(),
					ImageManager.DataLocation.ALL, 1, null);
		}

		if (cancelled) {
			fSet.close();
			return;
		}

		// getBucketIds maps bucket id to display name; fSet is closed here directly because it is
		// not in openCursors.
		HashMap sets = fSet.getBucketIds();

		fSet.close();

		if (cancelled) {
			return;
		}

		Iterator i = sets.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();

			String bucketId = (String) entry.getKey();
			if ((bucketId == null) || (bucketId.equals( cameraBucketId))) {
				continue;
			}

			ImageList cel = queryBucket( 1,
					bucketId, getContentResolver());

			if (cancelled) {
				return;
			}

			// Bucket albums use kind 5 and the bucket name from the map; their lists were opened
			// through queryBucket and are closed by stopWorker.
			AlbumItem item = new AlbumItem( 5, bucketId,
					(String) entry.getValue(), cel);

			outputStack.add( item);
			handler.post( new AlbumAddedRunnable( this, item));
		}

		// Posted only when the loop was not cancelled, so a stopped worker never triggers the
		// empty view or the single-album shortcut.
		handler.post( new LoadDoneRunnable( this));
	}


	/**
	 * Makes one thumbnail per album in outputStack order and posts each to the UI thread; in list
	 * mode it is the first image's thumbnail, in grid mode a 2x2 icon.
	 */
	final void loadThumbnails( ArrayList outputStack ) {
		Iterator iterator = outputStack.iterator();

		while (iterator.hasNext()) {
			AlbumItem item = (AlbumItem) iterator.next();

			Bitmap bm = null; 
			if (listMode) {
				ImageList cel = item.imageList;
				int count = cel.getCount();
				Paint p = new Paint();
				// This framed 300x300 bitmap is kept only when none of the album's first four
				// slots yields an image; otherwise bm is replaced by that image's thumbnail.
				bm = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bm);
				p.setColor(Color.TRANSPARENT);
				c.drawPaint(p);

				loadDrawables();
				p.setColor(Color.WHITE);
				frameDrawable.setBounds(0, 0, 300, 300);
				frameDrawable.draw(c);
				Paint mPaintMask = new Paint();
				mPaintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // Set the above xfer mode
				mPaintMask.setStyle(Paint.Style.FILL);
				c.drawRect(0f, 0f, 300f, 300f, mPaintMask);

				for (int j = 0; j < 4; j++) {
					if (cancelled) {
						bm = null;
						break;
					}

					ImageItem gImg = null;
					if (j < count) {
						gImg = cel.getImageAt(j);
					}

					if (gImg != null) {
						Uri uri = gImg.getUri();
						boolean internalUri = false;
						// Images whose URI contains the internal or "phoneStorage" media URI are
						// decoded from the stream here; others get their thumbnail from the image
						// item.
						if (uri.toString().indexOf(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString()) >= 0 ||
								uri.toString().indexOf(MediaStore.Images.Media.getContentUri("phoneStorage").toString()) >= 0) {
							internalUri = true;
						}
						if (internalUri) {
							bm = decodeThumbnail(uri);
						} else {
							bm = gImg.getThumbnail();
						}

						// Only the first image found is used in list mode.
						break;
					}
				}

			} else {
				bm = composeAlbumIcon(item.imageList); 
			}

			// On cancel the bitmap is recycled and the remaining albums are skipped, so no
			// thumbnail is posted after stopWorker starts.
			if (cancelled) {
				if (bm != null) {
					bm.recycle();
				}
				break;
			}

			handler.post( new ThumbnailSetRunnable( this, item, bm));
		}
	}

	/**
	 * Decodes the image at uri to at most 100 pixels a side in two passes over the stream,
	 * returning null on a missing URI, an unreadable stream or running out of memory.
	 */
	private Bitmap decodeThumbnail(Uri uri){
		if (uri == null){
			return null;
		}
		InputStream in = null;
		int width_tmp, height_tmp;
		try {
			in = getContentResolver().openInputStream(uri);
			//Decode image size only
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the width and height, allocating no pixels, and the stream
			// is closed before the second pass opens it again.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			width_tmp = o.outWidth;
			height_tmp = o.outHeight;
		} catch (Exception e) {
			Log.e("FileException", "Exception caught while opening stream", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("IOException", "IOException caught while closing stream", e);
				}
			}
		}

		//Find the correct scale value. It should be the power of 2.
		int IMAGE_MAX_SIZE = 100;
		int scale = 1;
		// Doubles the sample size until both sides fit; a 1600x1200 image goes through 2, 4, 8 to
		// 16, where 100x75 fits.
		while (width_tmp / scale > IMAGE_MAX_SIZE || height_tmp / scale > IMAGE_MAX_SIZE) {
			scale *= 2;
		}

		try {
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			try {
				Bitmap b = BitmapFactory.decodeStream(in, null, o2);
				// A subsampled result is stretched to exactly 100x100 without keeping its aspect
				// ratio, so 100x75 becomes 100x100; an image already within 100 pixels is returned
				// at its own size.
				if (scale != 1) {
					if (b != null) {
						Bitmap b2 = Bitmap.createScaledBitmap(b, IMAGE_MAX_SIZE, IMAGE_MAX_SIZE, false);
						return b2;
					} else {
						return null;
					}
				} else {
					return b;
				}
			} catch (OutOfMemoryError err) {
				Log.w("TAG", "getResizedImageData - image too big (OutOfMemoryError), will try " +
						" with smaller scale factor, cur scale factor: " + scale);
				return null;
			}
		} catch (FileNotFoundException e) {
			Log.e("TAG", e.getMessage(), e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("TAG", e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * The empty-state layout is inflated into the root view on first use only; later calls just
	 * make it visible again.
	 */
	final void showNoImages() {
		if (noImagesView == null) {
			ViewGroup parent = (ViewGroup) findViewById( R.id.root);
			LayoutInflater factory = getLayoutInflater();
			factory.inflate(R.layout.gallerypicker_no_images, parent);

			noImagesView = findViewById( R.id.no_images);
		}

		noImagesView.setVisibility( View.VISIBLE);
	}

	final void hideNoImages() {
		if (noImagesView != null) {
			noImagesView.setVisibility( View.GONE);
		}
	}

	/**
	 * cancelled is reset before the new thread exists, so it cannot see the flag left by the
	 * previous stopWorker.
	 */
	private void startWorker() {
		cancelled = false;

		workerThread = new LoaderThread(this, "GalleryPicker Worker");
		// The new thread is registered with the bitmap manager so its decodes are allowed.
		BitmapManager.getInstance().allowDecode( workerThread);

		workerThread.start();
	}

	/**
	 * Blocks the UI thread until the worker returns, then clears albums and closes every list;
	 * calling it with no worker does nothing.
	 */
	private void stopWorker() {
		if (workerThread == null) {
			return;
		}

		BitmapManager.getInstance().cancelDecode( workerThread, getContentResolver());

		// Tell the thread to stop, then wait for it to finish
		cancelled = true;
		try {
			workerThread.join();
		} catch (InterruptedException e) {
			Log.e("GalleryPicker", "join interrupted");
		}

		workerThread = null;
		// Drops pending messages with what 0 after the join, so no runnable posted by the finished
		// worker refills the cleared adapter.
		handler.removeMessages( 0);

		albumAdapter.clear();
		albumAdapter.notifyChanged();
		// Tidy up open cursors
		Iterator iterator = openCursors.iterator();
		while (iterator.hasNext()) {
			ImageList cel = (ImageList) iterator.next();
			cel.close();
		}
		openCursors.clear();
	}

	/**
	 * The three drawables are loaded together, so testing frameDrawable alone is enough; onStop
	 * sets them to null, so the next load reloads them.
	 */
	private void loadDrawables() {
		if (frameDrawable == null) {
			Resources r = this.getResources();
			frameDrawable = r.getDrawable(R.drawable.frame_gallery_preview_album_mask);

			thumbDrawable = r.getDrawable(android.R.drawable.gallery_thumb);

			videoOverlay = r.getDrawable(R.drawable.ic_gallery_video_overlay);
		}
	}

	// Draws up to four 69x69 thumbnails of the album in a 2x2 grid
	private Bitmap composeAlbumIcon(ImageList cel) {

		// The 142 pixel side is two 69 pixel tiles plus a 4 pixel gap, and tile i goes to column
		// i%2 and row i/2.
		int count = cel.getCount();
		Paint p = new Paint();
		Bitmap bmDest = Bitmap.createBitmap(142, 142, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmDest);
		Matrix m = new Matrix();

		p.setColor(Color.TRANSPARENT);
		c.drawPaint(p);

		loadDrawables();

		p.setColor(Color.WHITE);
		frameDrawable.setBounds(0, 0, 142, 142);
		frameDrawable.draw(c);

		Paint mPaintMask = new Paint();
		mPaintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // Set the above xfer mode
		mPaintMask.setStyle(Paint.Style.FILL);
		// Filling with SRC_IN keeps only the area the frame drew, and the tiles drawn with the
		// same paint later show only inside that area.
		c.drawRect(0f, 0f, 142f, 142f, mPaintMask);

		for (int i = 0; i < 4; i++) {
			// On cancel the icon is dropped and null is returned; tiles already drawn are
			// discarded with it.
			if (cancelled) {
				bmDest = null;
				break;
			}

			Bitmap bm = null;
			ImageItem gImg = null;				
			if (i < count) {
				gImg = cel.getImageAt(i);
			}

			if (gImg != null) {
				Uri uri = gImg.getUri();
				boolean internalUri = false;
				if (uri.toString().indexOf(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString()) >= 0 ||
						uri.toString().indexOf(MediaStore.Images.Media.getContentUri("phoneStorage").toString()) >= 0) {
					internalUri = true;
				}
				if (internalUri) {
					bm = decodeThumbnail(uri);
				} else {
					bm = gImg.getThumbnail();
				}
			}

			if (bm != null ) { 

				if (ImageManager.isVideo(gImg)) {
					// draw the video icon over the thumbnail
					Bitmap newBm;
					// The overlay is drawn on a mutable copy, centered using the overlay's own
					// size; the source thumbnail is recycled afterwards.
					newBm = bm.copy(bm.getConfig(), true);
					Canvas cb = new Canvas(newBm);
					int movieWidth = videoOverlay.getIntrinsicWidth();
					int movieHeight = videoOverlay.getIntrinsicHeight();
					int left = (newBm.getWidth() - movieWidth) / 2;
					int top = (newBm.getHeight() - movieHeight) / 2;
					Rect bp = 
						new Rect(left, top, left + movieWidth, top + movieHeight);
					videoOverlay.setBounds(bp);
					videoOverlay.draw(cb);
					bm.recycle();
					bm=newBm;
				}
				int w = bm.getWidth();
				int h = bm.getHeight();

				// based on which scale factor (w or h), get scale factor and matrix
				float fWidth = bm.getWidth();
				float fHeight = bm.getHeight();
				// Scales so the shorter side becomes 69: a 200x100 image scales by 0.69 to 138x69;
				// a factor between 0.9 and 1.0 leaves the image unscaled.
				if (fWidth / fHeight > 1.0) {
					float fScale = (float) 69.0 / fHeight;
					if ((fScale < (float)0.9) || (fScale > (float)1.0)) {
						m.setScale(fScale, fScale);
					} else  {
						// A null matrix marks "no scaling"; the tile code below replaces it with a
						// new Matrix before the next iteration uses it.
						m=null;
					}
				} else {
					float fScale = (float) 69.0 / fWidth;
					if ((fScale < (float)0.9) || (fScale > (float)1.0)) {
						m.setScale(fScale, fScale);
					} else  {
						m=null;
					}
				}

				Bitmap tmpBm;
				if (m != null) {
					// scale image to thumbnail size
					tmpBm = Bitmap.createBitmap( bm, 0, 0, bm.getWidth(), bm.getHeight(), 
							m, true);
				} else {
					tmpBm = bm;
				}

				if (tmpBm != bm) {
					bm.recycle();
				}

				// Cuts a centered 69x69 square; for 138x69 the offset is (69/2, 0), that is x 34
				// and y 0.
				w = Math.max( 0, tmpBm.getWidth() - 69);  // center crops to one side bm > 69
				h = Math.max( 0, tmpBm.getHeight() - 69);
				bm = Bitmap.createBitmap( tmpBm, w / 2, h / 2, 69, 69);
				if (bm != tmpBm) {
					tmpBm.recycle();
				}
			}

			// create bitmap 69 x 69 that will be mask off by c above where bmDest is created
			Bitmap bmSrc = Bitmap.createBitmap( 69, 69, Bitmap.Config.ARGB_8888);
			Canvas cSrc = new Canvas( bmSrc);
			if (bm != null) {			
				m = new Matrix();
				p = new Paint();
				cSrc.drawBitmap( bm, m, p);
			}

			// The thumb frame is drawn over every tile, including slots without an image, so all
			// four cells always show a frame.
			thumbDrawable.setBounds( 0, 0, 69, 69);
			thumbDrawable.draw(cSrc);

			int x = (i % 2); // columns 0 or 1
			int y = (i / 2); // row 0 or 1
			// Tile i lands at (i%2)*73, (i/2)*73, so the fourth tile starts at 73, 73.
			c.drawBitmap( bmSrc, 0 + x*(69+4), 0 + y*(69+4), mPaintMask);
			bmSrc.recycle();
			bmSrc = null;
			if (bm != null) {
				bm.recycle();
			}
		}

		return bmDest;
	}


	/**
	 * Expects JSON with "status" of "OK" and a "v" holding an integer version code, and optionally
	 * "msg" and "hoursvch"; any parse or format failure is logged and ignored.
	 */
	public final void handleVersionResponse( String html ) {
		try {
			JSONObject json = new JSONObject( html);
			if (json.getString("status").trim().equals("OK")) {
				String version = json.getString("v");
				String versionMsg = "";
				if (json.has("msg")) { 
					versionMsg = json.getString("msg");
				}
				if (json.has("hoursvch")) {
					checkIntervalHours = json.getString("hoursvch");
				}

				// Write the time we checked version to prefs.
				SharedPreferences.Editor editor = this.getSharedPreferences("RalsaRio", 0).edit();
				Date now = new Date();
				editor.putLong("timeVerChecked", now.getTime());
				editor.commit();

				try {
					int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					// Offers the update only when the installed version code is lower than the
					// reply's, for example code 12 against "13".
					if (versionCode < Integer.parseInt(version.trim())) {
						String displayMsg = versionMsg;
						if (versionMsg == null || versionMsg.length() == 0)
							displayMsg = "A new version is available with bug fixes and new features.";
						new AlertDialog.Builder(GalleryPicker.this)
						.setTitle("New Version Available")
						.setMessage(displayMsg)
						.setPositiveButton("Get It Now", new GetUpdateListener(this))
						.setNegativeButton("Later", new LaterUpdateListener(this))
						.setCancelable(true)
						.show();
					}
				} catch (PackageManager.NameNotFoundException e) {
					Log.v("ffmList:doVersionCheck:Exception", e.toString());
				}		   
			}
		} catch (Exception e) {
			Log.v( "ffmList, processVersionCheck:Exception", e.toString());
		}
	}


	@Override
	public void onCreate( Bundle icicle ) {
		super.onCreate(icicle);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			// Extras select list mode when "mode" is 1; without extras the saved boolean
			// preference decides.
			listMode = bundle.getInt("mode") == 1;

		} else {
			SharedPreferences ffmPrefs = getSharedPreferences("RalsaRio",Context.MODE_PRIVATE);
			listMode = ffmPrefs.getBoolean("mode", false);
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView( R.layout.gallerypicker);
		context = this;
		
		setupNavButtons();

		albumList = (ListView) findViewById( R.id.albums_list);
		albumGrid = (GridView) findViewById( R.id.albums);
		toggleButton = (ImageView) findViewById( R.id.toggle);
		cameraButton = (ImageView) findViewById( R.id.cameraBtn);

		if (listMode) {			
			albumList.setOnItemClickListener( new AlbumItemClickListener(this) );
			albumList.setOnCreateContextMenuListener(new AlbumCreateMenuListener(this));
			albumList.setVisibility(View.VISIBLE);
			albumGrid.setVisibility(View.GONE);
			toggleButton.setImageResource(R.drawable.ic_menu_grid);

		} else {
			albumGrid.setOnItemClickListener( new AlbumItemClickListener(this) );
			albumGrid.setOnCreateContextMenuListener(new AlbumCreateMenuListener(this));
			albumGrid.setVisibility(View.VISIBLE); 
			albumList.setVisibility(View.GONE);
			toggleButton.setImageResource(R.drawable.ic_menu_list);

		}

		mediaReceiver = new MediaReceiver(this);
		mediaObserver = new MediaObserver(this, handler);

		toggleButton.setOnClickListener( toggleListener );
		cameraButton.setOnClickListener( cameraListener );

		ImageManager.init();		
		ApiClient.showAds(this);
		
		// The remote check starts only when more than checkIntervalHours have passed since the
		// stored time; with 24 hours that is 86,400,000 milliseconds, and a never-stored time of 0
		// always passes.
		if (!versionChecked) {
	        // check the version again once the interval in hours has passed
	        long timeVerCheck = this.getSharedPreferences("RalsaRio", 0).getLong("timeVerChecked", 0);
	        if ((new Date().getTime()-timeVerCheck) > Integer.parseInt (checkIntervalHours) * 60 * 60 *1000) {
	            new VersionCheckTask(this).execute( "" );
	        }
	        versionChecked=true;
		}

	}

	@Override
	public void onStart() {
		super.onStart();		

		// A new adapter is made on every start because onStop drops the old one.
		albumAdapter = new AlbumAdapter( getLayoutInflater(), listMode);
		if (listMode) {
			albumList.setAdapter( albumAdapter);
		} else {
			albumGrid.setAdapter( albumAdapter);
		}

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction( Intent.ACTION_MEDIA_MOUNTED);
		iFilter.addAction( Intent.ACTION_MEDIA_UNMOUNTED);
		iFilter.addAction( Intent.ACTION_MEDIA_SCANNER_STARTED);
		iFilter.addAction( Intent.ACTION_MEDIA_SCANNER_FINISHED);
		iFilter.addAction( Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file URI as their data, so without the "file" scheme the filter
		// would not match them.
		iFilter.addDataScheme( "file");
		this.registerReceiver(mediaReceiver, iFilter);
		getContentResolver().registerContentObserver( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
		// Both flags are reset before the worker starts, since onStop leaves them holding the last
		// media state.
		noImages = false;
		loading = false;

		startWorker();
	}



	@Override
	public void onStop() {
		super.onStop();

		// The worker is stopped before the receiver and observer go away, so no load is left
		// running while this screen is stopped.
		stopWorker();

		this.unregisterReceiver( mediaReceiver);
		getContentResolver().unregisterContentObserver( mediaObserver);

		albumAdapter = null;
		if (listMode) {
			albumList.setAdapter( null);
		} else {
			albumGrid.setAdapter( null);
		}

		frameDrawable = null;
		thumbDrawable = null;
		videoOverlay = null;
	}
}

/*
 * A full-screen activity pages through images from a media list built for one bucket. A fling
 * moves position by one, and each step builds a new view that is added to the ViewFlipper before
 * the old view is removed. Bitmaps are down-sampled by powers of two to fit the ImageCache screen
 * size before display, and GIF URIs go to a separate view type. A tap toggles the title bar and
 * action panel. The panel sets the wallpaper, shares, opens the editor, starts an upload (after a
 * login round trip when no session exists), or opens a yes/no flyout. Login, editor and upload
 * results all return through onActivityResult, matched by the three request codes.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.RalsaRio.library.ImageItem;
import com.RalsaRio.library.ImageList;
import com.RalsaRio.library.ImageManager;
import com.RalsaRio.library.ImageViewTouch;
import com.RalsaRio.mms.sendPMM;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;
import com.RalsaRio.quickaction.QuickActionItem;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.MediaScanner;
import com.aviary.android.feather.FeatherActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONObject;

public class PhotoPlayer extends Activity implements
	GestureDetector.OnGestureListener, View.OnClickListener
{
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; UPLOAD_DIALOG is also
	 * stored in pendingRequest so the upload resumes once the login screen returns.
	 */
	private static final int LOGIN_DIALOG = 88;
	private static final int UPLOAD_DIALOG = 333;
	private static final int EDIT_DIALOG = 8888;

	/**
	 * Last path segment of the current image's DATA column, set by startUpload; it keeps its old
	 * value when the query returns no row.
	 */
	String fileName;
	private String windowTitle;
	private String volumeName;
	private String bucketId;
	private String uploadTitle;

	private ViewFlipper flipper;
	private GestureDetector gestureDetector;
	private TextView titleView;
	private Context context = this;
	private Toast toast = null;
	/**
	 * Content URI of the picture on screen; every successful shiftPicture and every editor result
	 * replace it, and every action button reads it.
	 */
	Uri dataUri;
	/**
	 * Dimensions measured by the last getResizedImageData call, swapped for 90 or 270 degree
	 * rotations; the wallpaper action reuses them to pick its sample size.
	 */
	private int imageWidth;
	private int imageHeight;

	private LinearLayout actionPanel, titleBar;
	private LinearLayout setAsButton, shareButton;
	private LinearLayout uploadButton, editButton, deleteButton;
	LinearLayout adLayout;

	private ApiClient mediaHelper = new ApiClient(this);

	/**
	 * showCurrentPicture builds newView, parks the old currentView in previousView until the
	 * flipper has moved on, then removes it and promotes newView.
	 */
	ImageView currentView;
	private ImageView previousView;
	private ImageView newView;

	final Handler playerHandler = new Handler();

	/**
	 * True until the usage hint toast has been shown; because it is static it stays false for
	 * later instances in the same process, so the hint appears once.
	 */
	private static boolean hintShown = true;
	/**
	 * Album id sent as "u" plus this number; an "album" extra from the upload screen replaces it
	 * for this and later uploads.
	 */
	private Integer albumId = 101;
	/**
	 * Set to UPLOAD_DIALOG when an upload had to wait for login, so the LOGIN_DIALOG result can
	 * resume it.
	 */
	private int pendingRequest;
	ProgressDialog progressDialog;
	/**
	 * Built in the upload branch of onActivityResult just before the upload task starts; package
	 * visibility lets other classes in the package read them.
	 */
	Hashtable uploadParams;
	String uploadQuery = null;
	ImageList imageList;
	/**
	 * Index into imageList of the shown picture; shiftPicture moves it and the title counter shows
	 * it plus one.
	 */
	int position = 0;
	/**
	 * Bitmap that onDestroy and onBackPressed recycle; showCurrentPicture clears it in the GIF
	 * branch.
	 */
	private Bitmap currentBitmap = null;
	/**
	 * adVisible decides whether showCurrentPicture re-shows the ad layout; it turns false in
	 * landscape.
	 */
	boolean adVisible = true;
	int orientation = 0;

	/**
	 * Each ImageViewTouch gets a message obtained from this handler.
	 */
	final Handler flipperHandler = new PhotoPlayerEventHandler(this);

	/**
	 * Posted on playerHandler elsewhere; the delete button removes it so a pending hide does not
	 * fire while the flyout is open.
	 */
	final Runnable hideTask = new PhotoPlayerAdHideRunnable(this);


	@Override
	protected void onDestroy() {
		// Recycles the bitmap and releases the touch view before the gc hint, then stops any GIF
		// animation before the view goes away.
		if (currentBitmap != null) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (currentView != null && currentView instanceof ImageViewTouch ) {
			((ImageViewTouch)currentView).release();
		}
		System.gc();
		if (currentView instanceof GIFView) {
			((GIFView)currentView).stopAnimation();
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (currentBitmap != null) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (currentView instanceof GIFView) {
			((GIFView)currentView).stopAnimation();
		}
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// adLayout is null until onCreate has run findViewById, so configuration changes before
		// that are ignored.
		if (adLayout == null)
			return;

		orientation = newConfig.orientation;
		// Landscape hides the ad and sets the window fullscreen, portrait restores both, and any
		// other orientation value leaves them as they are.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adVisible = false;
			adLayout.setVisibility(View.GONE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			adVisible = true;
			adLayout.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

    @Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // ImageCache must be set up before its screenWidth/screenHeight are read in the resize
        // code.
        if (ImageCache.getInstance() == null) {
        	ImageCache.init(this);
        }

		// Missing extras leave volume, bucket and title null and position 0, because getInt
		// returns 0 for an absent key.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			volumeName = extras.getString("volume");
			bucketId = extras.getString("bucketId");
			windowTitle = extras.getString("windowTitle");
			position = extras.getInt("pos");
		}
		if (windowTitle == null)
			windowTitle = getResources().getString(R.string.all_images);
		// Any volume name other than "phoneStorage" becomes "external"; a null name stays null.
		if (volumeName != null && !volumeName.equals("phoneStorage"))
			volumeName = "external";
		// The list is built before any view exists because shiftPicture(0) below reads it.
		loadAlbum();

        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The display is only checked for null before the current orientation is read into the
		// field.
		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			orientation = getResources().getConfiguration().orientation;
		}

        setContentView(R.layout.photoflipper);

        dataUri = getIntent().getData();

		flipper = (ViewFlipper)findViewById(R.id.flipper);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));

		titleBar = (LinearLayout)findViewById(R.id.player_title_bar);
		titleView = (TextView)findViewById(R.id.flippertitle);
		actionPanel = (LinearLayout)findViewById(R.id.flipper_action_panel);
		setAsButton = (LinearLayout)findViewById(R.id.setas);
		setAsButton.setOnClickListener(this);
		shareButton = (LinearLayout)findViewById(R.id.share);
		shareButton.setOnClickListener(this);
		uploadButton = (LinearLayout)findViewById(R.id.upload);
		uploadButton.setOnClickListener(this);
		editButton = (LinearLayout)findViewById(R.id.edit);
		editButton.setOnClickListener(this);
		deleteButton = (LinearLayout)findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);

		adLayout = (LinearLayout)findViewById(R.id.ffmAdLayout);

		// With intent data the given URI is shown directly and position keeps the "pos" extra;
		// without it, the picture at position is fetched from the list.
		if (dataUri != null)
			showCurrentPicture();
		else
			shiftPicture(0);

		showControls();

		// The activity is its own gesture listener; onTouchEvent feeds every touch to this
		// detector.
		gestureDetector = new GestureDetector(this);

		// At start-up only the ad is hidden for landscape; the fullscreen flag is set only in
		// onConfigurationChanged.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adVisible = false;
			adLayout.setVisibility(View.GONE);
		}
	}

	private void loadAlbum()
	{
		// Rebuilds imageList for the current bucketId; it is called at creation and again after
		// the editor returns a new URI.
		imageList = ImageManager.makeImageList(getContentResolver(),
				ImageManager.DataLocation.ALL,
					1,
					bucketId);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only RESULT_OK with a non-null intent is handled; any other result is just logged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			Bundle bundle;
			Uri u2;
			String path;
			Hashtable<String, String> params;
			String host;

			AppLog.debug("FFM", "result code=OK");
			switch (requestCode) {
			// The login screen returns its response as JSON, which is saved into the "RalsaRio"
			// preferences. If that succeeds and an upload was waiting, the upload restarts. Any
			// exception is swallowed, so the upload is then not resumed.
			case LOGIN_DIALOG:
				bundle = data.getExtras();
				final String json = bundle.getString("json");
				final SharedPreferences prefs = getSharedPreferences("RalsaRio", 0);
				try {
					final JSONObject j = new JSONObject(json);
					FFMApp.saveLoginSettings(j, prefs);
					if (pendingRequest == UPLOAD_DIALOG)
						startUpload();
				}
				catch (final Exception e) {
				}
				break;
			// The editor's URI becomes the shown picture, the list is reloaded and position reset
			// to 0, so the counter reads "1 / n". The media scanner gets the file path when one is
			// found.
			case EDIT_DIALOG:
				u2 = data.getData();
				if (u2 != null) {
					dataUri = u2;
					loadAlbum();
					position = 0;
					path = mediaHelper.getFileName(dataUri, true);
					showCurrentPicture();
					showControls();
					if (path != null)
						new MediaScanner(this, path);
				}
				break;
			case UPLOAD_DIALOG:
				bundle = data.getExtras();
				final String privateState = bundle.getString("type");
				final String tagList = bundle.getString("category");
				final String itemName = bundle.getString("title");
				final String albumStr = bundle.getString("album");
				if (albumStr != null)
					albumId = Integer.parseInt(albumStr);
				// A "size" extra of 0 means the user chose a resized upload; an absent key means
				// full size. This becomes the "1" or "0" argument of the task.
				final boolean resized = bundle.containsKey("size") ? (bundle.getInt("size") == 0) : false;

				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle("Uploading");
				progressDialog.setMessage("Uploading, Please Wait");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				progressDialog.show();

				uploadParams = new Hashtable<String, String>();
				params = uploadParams;
				// "SS25" is sent as the category when the upload screen returns none.
				final String tags = tagList != null ? tagList : "SS25";
				params.put("i_cat", tags);
				params.put("album", "u" + albumId.toString());
				// The modified time and URI are sent only when a picture URI is known.
				if (dataUri != null) {
					final long tm = mediaHelper.getDateModified(dataUri);
					params.put("tm", String.valueOf(tm));
					params.put("uri", dataUri.toString());
				}
				params.put("type", "3");
				params.put("itemname", itemName.toString());
				params.put("setting", privateState.toUpperCase());
				final UserSession userSettings = FFMApp.getUserSettings();
				// The target URL is the session's blog base plus a fixed script path; the query
				// string has the form "sdir=<sdir>;h=<hash>".
				host = userSettings.blog;
				host += "/blog/uploadIphoneV.php";
				uploadQuery = "sdir=" + userSettings.sdir + ";h=" + userSettings.hash;

				final PhotoPlayerUploadTask uploadTask = new PhotoPlayerUploadTask(this, (byte) 0);

				if (resized)
					uploadTask.execute(host, "1");
				else
					uploadTask.execute(host, "0");
				break;

			}
		}
		else
			AppLog.debug("FFM", "result code!=OK");
	}

	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.setas:
			if (dataUri != null) {
				try {
					System.gc();
					// Halves the decode size until the image is at most twice the screen width and
					// at most the screen height. Example on a 480x800 screen with a 3264x2448
					// image: factor 2 gives 1632 > 960, factor 4 gives 816x612, which fits, so 4.
					int scaleFactor = 1;
					if (imageHeight > ImageCache.screenHeight || imageWidth > ImageCache.screenWidth * 2) {
						while (imageWidth/scaleFactor > ImageCache.screenWidth * 2 || imageHeight/scaleFactor > ImageCache.screenHeight) {
							scaleFactor *= 2;
						}
					}

					final InputStream stream = getContentResolver().openInputStream(dataUri);
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = scaleFactor;
					final Bitmap bm = BitmapFactory.decodeStream(stream, null, options);
					// The decoded bitmap is then stretched to exactly twice the screen width by
					// the screen height, whatever its aspect ratio. Any failure, including a null
					// decode, lands in the catch and shows the failure toast.
					stream.close();
					final Bitmap bmpScaled = Bitmap.createScaledBitmap(bm, ImageCache.screenWidth*2, ImageCache.screenHeight, false);
					setWallpaper(bmpScaled);
					bmpScaled.recycle();
					if (toast != null)
						toast.cancel();
					toast = Toast.makeText(this, "Your Wallpaper has been set.", Toast.LENGTH_LONG);
					toast.show();
				}
				catch (final Exception e) {
					if (toast != null)
						toast.cancel();
					toast = Toast.makeText(this, "Your Wallpaper could not be set.", Toast.LENGTH_LONG);
					toast.show();
				}
			}
			break;

		// The player finishes before sendPMM starts, with type 2 and the URI as a string; nothing
		// happens when no picture URI is known.
		case R.id.share:
			if (dataUri == null)
				break;
			final Intent i = new Intent(this, sendPMM.class);
			final Bundle b = new Bundle();
			b.putInt("type", 2);
			b.putString("url", dataUri.toString());
			i.putExtras(b);
			finish();
			startActivity(i);
			break;

		case R.id.upload:
			startUpload();
			break;

		case R.id.edit:
			// The edited image comes back through onActivityResult under EDIT_DIALOG.
			final Intent intent = new Intent(this, FeatherActivity.class);
			intent.putExtra("API_KEY", "YOUR_AVIARY_API_KEY");
			intent.setData(dataUri);
			startActivityForResult(intent, EDIT_DIALOG);
			break;

		case R.id.delete:
			// Cancels the pending hide, then anchors the yes/no flyout to the current picture
			// view.
			playerHandler.removeCallbacks(hideTask);
			showMenu(currentView);
			break;
		}
	}

	/**
	 * prevNow is the step: 0 re-shows the current index, 1 goes to the next picture, -1 to the
	 * previous one. A negative step slides in from the right, any other step from the left.
	 * position is committed before the item is fetched. A target outside 0..count-1 falls through
	 * to the toast; for example, flinging back at index 0 gives -1, which is rejected.
	 */
	private void shiftPicture(final int prevNow) {
		final int newPos = position + prevNow;
		if (newPos >= 0 && newPos < imageList.getCount()) {
			position = newPos;
			final ImageItem item = imageList.getImageAt(position);
			if (item != null) {
				if (prevNow < 0) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));

				}
				else {
					flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				}

				dataUri = item.getUri();
				if (dataUri != null) {
					showCurrentPicture();
					return;
				}
			}
		}

		// Reached when the index is out of range or when the item or its URI is null.
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(context, "No more picture to show", Toast.LENGTH_SHORT);
		toast.show();
	}

	private void showCurrentPicture() {
		if (dataUri.toString() != null) {

			if (adVisible)
				adLayout.setVisibility(View.VISIBLE);

			// GIF URIs get a GIFView, which hides the edit button and recycles any held bitmap.
			// Other images get an ImageViewTouch on API 8 and above, or a plain ImageView before
			// that.
			if (mediaHelper.isGifUri(dataUri)) {
				newView = new GIFView(context);
				final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				newView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				flipper.addView(newView, lp);
				((GIFView)newView).loadFromUri(dataUri);
				previousView = currentView;
				editButton.setVisibility(View.GONE);
				if (currentBitmap != null) {
					currentBitmap.recycle();
					currentBitmap = null;
				}
			}
			else {
				if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
					newView = new ImageViewTouch(context);
					final Message msg = flipperHandler.obtainMessage();
					((ImageViewTouch)newView).setMessage(msg);
				}
				else
					newView = new ImageView(context);

				// When no bytes come back, the method returns before any view is added, so the old
				// picture, title and currentView remain.
				final byte[] buf = getResizedImageData(dataUri);

				if(buf == null)
					return;

				previousView = currentView;
				final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				// The new view is added before showNext so it is the flipper's next child; the old
				// view is removed only after the switch.
				flipper.addView(newView, lp);
				final Bitmap bm = BitmapFactory.decodeByteArray(buf, 0, buf.length);
				if (currentBitmap != null) {
					currentBitmap.recycle();
					currentBitmap = bm;
				}

				// Build.VERSION.SDK is a string, so it is parsed for the same API 8 test used when
				// the view was chosen; only touch views keep the edit button.
				if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
					((ImageViewTouch)newView).displayBitmap(bm);
					editButton.setVisibility(View.VISIBLE);
				}
				else {
					newView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					newView.setImageBitmap(bm);
					editButton.setVisibility(View.GONE);
				}

			}

			// The title shows a one-based counter, for example "All (3 / 12)" for position 2 in a
			// 12-item list.
			titleView.setText(windowTitle + " (" + String.valueOf(position + 1) + " / " + imageList.getCount() + ")");
			flipper.showNext();
			flipper.removeView(previousView);

	 		// The view that just left is stopped or released so its animation or bitmap does not
	 		// outlive it.
	 		if (previousView instanceof GIFView) {
				((GIFView)previousView).stopAnimation();
			}
			if (previousView instanceof ImageViewTouch ) {
				((ImageViewTouch)previousView).release();
				System.gc();
			}

	 		currentView = newView;

	 		if (hintShown) {
				Toast.makeText(context, "Tap the picture for options. Swipe to previous/next picture", Toast.LENGTH_SHORT).show();
				hintShown = false;
			}
		}
	}

	/**
	 * Returns image bytes small enough for the screen, or null when the URI is null, cannot be
	 * opened, fails to decode, or runs out of memory. The local orientation shadows the field: it
	 * holds rotation degrees from the media store, and -1 when the query does not return exactly
	 * one row.
	 */
	private byte[] getResizedImageData(final Uri u) {
		if (u != null) {
			AppLog.debug("FFM", "get resizedimage uri=" + u);
			InputStream is = null;
			int orientation = -1;

			final Cursor c = context.getContentResolver().query(u,
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
					null,
					null,
					null);
			if (c.getCount() != 1) {
				orientation = -1;
			}
			else {
				c.moveToFirst();
				orientation = c.getInt(0);
			}
			c.close();

			// This pass decodes bounds only, so no pixels are allocated. For 90 or 270 degrees
			// width and height are swapped to match the upright picture.
			try {
				is = getContentResolver().openInputStream(u);
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				if (orientation == 90 || orientation == 270) {
					imageWidth = options.outHeight;
					imageHeight = options.outWidth;
				}
				else {
					imageWidth = options.outWidth;
					imageHeight = options.outHeight;
				}
				AppLog.debug("FFM", "width=" + imageWidth + ", height=" + imageHeight);
			}
			catch (final FileNotFoundException ex) {
				AppLog.error("FileNotFoundException", "IOException caught while opening stream", ex);
				return null;
			}
			finally {
				if (is != null) {
					try {
						is.close();
					}
					catch (final IOException e) {
						AppLog.error("IOException", "IOException caught while closing stream", e);
					}
				}
			}

			// Power-of-two factor that fits both sides within the screen. Example: a 1944x2592
			// upright image on a 480x800 screen needs factor 8, giving 243x324.
			int scaleFactor = 1;
			while (imageWidth/scaleFactor > ImageCache.screenWidth || imageHeight/scaleFactor > ImageCache.screenHeight)
				scaleFactor *= 2;

			InputStream m_is = null;
			// With factor 1 the original file bytes are copied unchanged in 256-byte chunks, so no
			// rotation is applied on this path.
			if (scaleFactor == 1) {
				try {
					final ByteArrayOutputStream out = new ByteArrayOutputStream();
					m_is = getContentResolver().openInputStream(u);
					final byte[] buf = new byte[256];
					int len;
					while ((len = m_is.read(buf)) >= 0) {
						out.write(buf, 0, len);
					}
					return out.toByteArray();
				}
				catch (final IOException e) {
					return null;
				}
				finally {
					if (m_is != null) {
						try {
							m_is.close();
						}
						catch (final IOException e) {
							AppLog.error("TAG", "Failed to close stream", e);
						}
					}

				}
			}
			else {
				byte[] imageBytes = null;
				try {
					final BitmapFactory.Options option = new BitmapFactory.Options();
					option.inSampleSize = scaleFactor;

					is = getContentResolver().openInputStream(u);
					if (is != null) {
						ByteArrayOutputStream osObj = null;
						try {
							// With a larger factor the image is decoded sampled, rotated when the
							// degrees are positive, and scaled to the swapped size divided by the
							// factor. Example: 1944/8 by 2592/8 gives 243x324. It is then
							// re-encoded as JPEG at quality 100.
							final Bitmap bm = BitmapFactory.decodeStream(is, null, option);
							if (bm == null)
								return null;
							Bitmap bt = bm;
							if (orientation > 0) {
								final Matrix matrix = new Matrix();
								matrix.postRotate(orientation);
								bt = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
							}

							final Bitmap resizedBitmap = Bitmap.createScaledBitmap(bt, imageWidth/scaleFactor, imageHeight/scaleFactor, false);
							if (resizedBitmap == null)
								return null;
							osObj = new ByteArrayOutputStream();
							resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, osObj);
							resizedBitmap.recycle();
						}
						catch(final OutOfMemoryError error) {
							AppLog.warning("TAG",
									"getResizedImageData - image too big (OutOfMemoryError), will try " +
									" with smaller scale factor, cur scale factor: " + scaleFactor);
						}
						if (osObj != null)
							imageBytes = osObj.toByteArray();
						return imageBytes;
					}
				}
				catch (final FileNotFoundException ex) {
					AppLog.error("TAG", ex.getMessage(), ex);
				}
				finally {
					if (is != null) {
						try {
							is.close();
						}
						catch (final IOException e) {
							AppLog.error("TAG", e.getMessage(), e);
						}
					}
				}
			}
		}
		return null;
	}

	/** Reads the image for upload, scaled down to fit 960x960 when it is bigger. */
	final byte[] getUploadImageData(final Uri u) {
		if (u != null) {
			AppLog.debug("FFM", "get resizedimage with limit uri=" + u);
			InputStream is = null;
			int width, height;

			try {
				is = context.getContentResolver().openInputStream(u);
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				width = options.outWidth;
				height = options.outHeight;
			}
			catch (final FileNotFoundException ex) {
				AppLog.error("FileNotFoundException", "IOException caught while opening stream", ex);
				return null;
			}
			finally {
				if (is != null) {
					try {
						is.close();
					}
					catch (final IOException e) {
						AppLog.error("IOException", "IOException caught while closing stream", e);
					}
				}
			}

			int scaleFactor = 1;
			// Finds the power-of-two sample size that brings both sides to 960 or less. For
			// 3264x2448, factor 2 leaves 1632, so 4 gives 816x612.
			while (width/scaleFactor > 960 || height/scaleFactor > 960)
				scaleFactor *= 2;

			InputStream m_is = null;
			// Images already within 960x960 are sent as their original bytes.
			if (scaleFactor == 1) {
				try {
					final ByteArrayOutputStream out = new ByteArrayOutputStream();
					m_is = context.getContentResolver().openInputStream(u);
					final byte[] buf = new byte[256];
					int len;
					while ((len = m_is.read(buf)) >= 0) {
						out.write(buf, 0, len);
					}
					return out.toByteArray();
				}
				catch (final IOException e) {
					return null;
				}
				finally {
					if (m_is != null) {
						try {
							m_is.close();
						}
						catch (final IOException e) {
							AppLog.error("upload image", "Failed to close stream", e);
						}
					}
				}
			}
			else {
				byte[] imageBytes = null;
				try {
					final BitmapFactory.Options option = new BitmapFactory.Options();
					option.inSampleSize = scaleFactor;

					is = context.getContentResolver().openInputStream(u);
					if (is != null) {
						ByteArrayOutputStream osObj = null;
						try {
							final Bitmap bm = BitmapFactory.decodeStream(is, null, option);
							if (bm == null)
								return null;
							// The final scale uses the original size, not the sampled one, so the
							// longest side ends at 960. Example: max(3264/960, 2448/960) = 3.4
							// gives 960x720, which is encoded as JPEG at quality 80.
							float scale = width / 960.0f;
							final float scaleY = height / 960.0f;
							if (scale < scaleY)
								scale = scaleY;

							final Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm,
									(int)(width/scale + 0.5f), (int)(height/scale + 0.5f), false);
							if (resizedBitmap == null)
								return null;
							osObj = new ByteArrayOutputStream();
							resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, osObj);
							resizedBitmap.recycle();
						}
						catch(final OutOfMemoryError error) {
							AppLog.warning("upload image",
									"getResizedImageData - image too big (OutOfMemoryError), will try " +
									" with smaller scale factor, cur scale factor: " + scaleFactor);
						}
						imageBytes = osObj == null ? null : osObj.toByteArray();
						return imageBytes;
					}
				}
				catch (final FileNotFoundException ex) {
					AppLog.error("upload image", ex.toString());
				}
				finally {
					if (is != null) {
						try {
							is.close();
						}
						catch (final IOException e) {
							AppLog.error("upload image", e.toString());
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns "scaled,original" sizes, for example "960x720,3264x2448", or null when no resizing
	 * applies. Null also comes back for a null URI or a failed bounds read.
	 */
	private String buildUploadTag(final Uri u) {
		if (u != null) {
			try {
				final InputStream is = getContentResolver().openInputStream(u);
				final long sz = is.available();
				is.close();
				// A stream reporting between 1 and 299999 available bytes is treated as small
				// enough; zero or an error falls through to the size check.
				if (sz > 0 && sz < 300000L)
					return null;
			}
			catch(final Exception e) {}
			int width, height;
			InputStream is;
			try {
				is = context.getContentResolver().openInputStream(u);
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				width = options.outWidth;
				height = options.outHeight;
				is.close();
				// Images within 960x960 on both sides need no tag.
				if (width <= 960 && height <= 960)
					return null;
			}
			catch (final Exception ex) {
				AppLog.error("file io error", "IOException caught while opening stream", ex);
				return null;
			}

			final String tag = String.valueOf(width) + "x" + height;
			// The same largest-ratio scale that getUploadImageData applies, so the tag matches the
			// size that is actually sent.
			float scale = (float)width / 960.0f;
			if (scale < (float)height / 960.0f)
				scale = (float)height / 960.0f;

			final String tag2 = String.valueOf((int)((float)width/scale + 0.5f)) + "x" + (int)((float)height/scale + 0.5f);
			return tag2 + "," + tag;
		}
		return null;
	}

	private void startUpload() {
		// Without a saved session, login runs first, and pendingRequest makes the login result
		// call this method again.
		if (!FFMApp.hasUserSettings()) {
			pendingRequest = UPLOAD_DIALOG;
			final Intent login = new Intent(context, LoginActivity.class);
			startActivityForResult(login, LOGIN_DIALOG);
		}
		else {
			final Intent intent = new Intent(context, UploadActivity.class);
			// The DATA path is cut to its last segment (kept whole when the only slash is at index
			// 0), and TITLE becomes the upload title; both keep earlier values when no row is
			// found.
			final Cursor c = managedQuery(dataUri, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				fileName = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				final int pos = fileName.lastIndexOf("/");
				if (pos > 0)
					fileName = fileName.substring(pos + 1);
				uploadTitle = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
			}

			final String tag = buildUploadTag(dataUri);

			final Bundle b = new Bundle();
			// The upload screen gets type 1, the title, the size tag and the current album id; its
			// result returns under UPLOAD_DIALOG.
			b.putInt("type", 1);
			b.putString("title", uploadTitle);
			b.putString("tag", tag);
			b.putString("album", String.valueOf(albumId));

			intent.putExtras(b);

			startActivityForResult(intent, UPLOAD_DIALOG);
		}
	}

	static void hideControlsWithoutAnimation(final PhotoPlayer player) {
		player.hideControls(false);
	}

	/** Opens the user's album after a successful upload. */
	static void handleUploadResult(final PhotoPlayer player, final String result) {
		// A null result means the upload failed. Only a JSON "status" equal to "OK" after trimming
		// moves on. Other statuses, parse errors or a missing session do nothing further.
		if (result == null) {
			Toast.makeText(player, "Your photo failed to be uploaded", Toast.LENGTH_LONG).show();
		}
		else {
			try {
				if (new JSONObject(result).getString("status").trim().equals("OK")) {
					// The album screen opens for the session's sdir and hash, and the player
					// finishes.
					final Intent intent = new Intent(player, BlogAlbum.class);
					final Bundle b = new Bundle();
					final UserSession userSettings = FFMApp.getUserSettings();
					if (userSettings != null) {
						b.putString("user_id", userSettings.sdir);
						b.putString("hash_code", userSettings.hash);
						b.putString("item_type", "SS");
						b.putBoolean("detail", false);
						b.putBoolean("public", false);
						b.putInt("source", 6);
						intent.putExtras(b);
						player.startActivity(intent);
						player.finish();
					}
				}
			}
			catch (final Exception e) {}
		}
	}

	/** Removes the current image from the list, drops media store thumbnails and closes the player. */
	static void deleteCurrentImageFromList(final PhotoPlayer player) {
		if (player.dataUri != null) {
			// The item is fetched before removal so its URI is still at hand afterward.
			final ImageItem removedItem = player.imageList.getImageAt(player.position);
			player.imageList.removeImageAt(player.position);
			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				final ImageItem item = removedItem;
				if (item != null) {
					final Uri uri = item.getUri();
					if (uri != null) {
						// The media id is the last path segment of the item URI. On API 8 and
						// above, its thumbnail rows are deleted, then files for MINI_KIND (1) and
						// MICRO_KIND (3) are looked up and deleted one by one, with file errors
						// ignored.
						String id = uri.toString();
						final int pos = id.lastIndexOf("/");
						if (pos > 0)
							id = id.substring(pos + 1);
						final Uri thumbUri = MediaStore.Images.Thumbnails.getContentUri("external");
						player.getContentResolver().delete(thumbUri, "image_id=?", new String[] { id });
						final Cursor mini = MediaStore.Images.Thumbnails.queryMiniThumbnail(player.getContentResolver(),
								Long.parseLong(id), 1, null);
						if (mini != null && mini.getCount() > 0) {
							mini.moveToFirst();
							final String thumbPath = mini.getString(mini.getColumnIndex("_data"));
							try {
								new File(thumbPath).delete();
							}
							catch (final Exception e) {}
						}
						if (mini != null)
							mini.close();
						final Cursor micro = MediaStore.Images.Thumbnails.queryMiniThumbnail(player.getContentResolver(),
								Long.parseLong(id), 3, null);
						if (micro != null && micro.getCount() > 0) {
							micro.moveToFirst();
							final String thumbPath = micro.getString(micro.getColumnIndex("_data"));
							try {
								new File(thumbPath).delete();
							}
							catch (final Exception e) {}
						}
						if (micro != null)
							micro.close();
					}
				}
			}
			// The player closes after any deletion as long as a picture URI was set, whatever the
			// API level.
			player.finish();
		}
	}

	/** motion gesture handler **/
	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		// Every touch on the activity goes to the gesture detector, which calls the listener
		// methods below.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(final MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(final MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		// A tap toggles both bars: hidden controls fade in, visible ones fade out.
		if (actionPanel.getVisibility() != View.VISIBLE)
			showControls();
		else
			hideControls(true);
		return false;
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(final MotionEvent e) {
		// A long press toggles the controls the same way as a single tap.
		if (actionPanel.getVisibility() != View.VISIBLE)
			showControls();
		else
			hideControls(true);
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		// Thresholds are density-independent: densityDpi divided by 160 scales 25, 250 and 50. At
		// 240 dpi this gives a 37 px minimum distance, 375 px maximum vertical drift and 75 px/s
		// minimum speed.
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		final int MIN_DISTANCE = (int) (dm.densityDpi * 25 / 160.0f);
		final int MAX_OFF_PATH = (int) (dm.densityDpi * 250 / 160.0f);
		final int THRESHOLD_VELOCITY = (int) (dm.densityDpi * 50 / 160.0f);
		boolean isHandled = true;
		try {
			// Too much vertical drift leaves the fling unhandled. A leftward swipe shows the next
			// picture and a rightward one the previous. Exceptions are swallowed, which also
			// covers a null first event.
			if (Math.abs(e1.getY() - e2.getY()) > MAX_OFF_PATH)
				isHandled = false;
			else if(e1.getX() - e2.getX() > MIN_DISTANCE
					&& Math.abs(velocityX) > THRESHOLD_VELOCITY)
				shiftPicture(1);
			else if (e2.getX() - e1.getX() > MIN_DISTANCE
					&& Math.abs(velocityX) > THRESHOLD_VELOCITY)
				shiftPicture(-1);
		}
		catch (final Exception e) {
		}
		return isHandled;
	}

	private void showControls() {
		//show controls
		final Animation am = new AlphaAnimation(0.0f, 1.0f);
		// Fades both bars in over 500 ms, only when the action panel is hidden; the title bar's
		// own state is not checked.
		am.setDuration(500);
		if (actionPanel.getVisibility() != View.VISIBLE) {
			actionPanel.startAnimation(am);
			titleBar.startAnimation(am);
			actionPanel.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideControls(final boolean animate) {
		//hide controls
		if (titleBar.getVisibility() == View.VISIBLE) {
			if (animate) {
				final Animation am = new AlphaAnimation(1.0f, 0.0f);
				am.setDuration(500);
				titleBar.startAnimation(am);
			}
			titleBar.setVisibility(View.INVISIBLE);
		}
		if (actionPanel.getVisibility() == View.VISIBLE) {
			if (animate) {
				final Animation am = new AlphaAnimation(1.0f, 0.0f);
				am.setDuration(500);
				actionPanel.startAnimation(am);
			}
			actionPanel.setVisibility(View.INVISIBLE);
		}
	}

	private void showMenu(final View v) {
		String [] menuTitles;
		int [] iconImg;
		View.OnClickListener [] clickListener;

		// No flyout opens while no picture view exists.
		if (v != null) {
			// Create an ActionItem associated with this view so the flyout pops up near the view
			final ChatOptionsQuickAction treeFlyout = new ChatOptionsQuickAction(v);

			treeFlyout.useSubmenuLayout();

			// Icons, titles and listeners are parallel arrays: index 0 is "no" with the delayed
			// handler, and index 1 is "yes" with the action handler.
			iconImg = new int [] { R.drawable.menu_no, R.drawable.menu_yes };
			menuTitles = new String [] { "no", "yes" };
			clickListener = new View.OnClickListener [] {
					new PhotoPlayerQuickActionDelayClick(this, treeFlyout),
					new PhotoPlayerQuickActionClick(this, treeFlyout)
			 };

	        // Create the menu items
			for (int i = 0; i < iconImg.length; i++) {
				// Each index becomes one flyout item with its title, icon and click listener.
				final QuickActionItem action = new QuickActionItem();
				action.setTitle(menuTitles [i]);
				action.setIcon(getResources().getDrawable(iconImg[i]));
				action.setOnClickListener(clickListener [i]);
				treeFlyout.addItem(action);
			}

			treeFlyout.useDefaultBackground();
			treeFlyout.setAnimationMode(2);
			treeFlyout.show();
		}
	}
}

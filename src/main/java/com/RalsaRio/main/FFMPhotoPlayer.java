/*
 * Shows one photo full screen, with a bottom action bar for like, comment, share, download,
 * tagging and opening the item page. onCreate and onNewIntent both pass the launching intent to
 * handleIntent, which gets a BlogItem in one of three ways: from a parcel, from thumb and page
 * URLs through buildBlogItem, or through a PhotoLoadTask given blog, user and item ids.
 * requestPhoto asks the shared ImageCache for the photo with a Message whose obj is the URL, and
 * displayPhoto later reads that URL back and picks a GIF, zoomable or plain view. The poster's
 * logo goes through loadPhoto and fetchHandler, and the orientation field decides the ad banner
 * and fullscreen flags.
 */
package com.RalsaRio.main;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.library.ImageViewTouch;
import com.RalsaRio.object.BlogItem;
import com.RalsaRio.object.ItemApi;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.MediaScanner;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFMPhotoPlayer extends ItemActionBaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener {

	/**
	 * Touches that reach onTouchEvent go through this detector to the listener methods below; only
	 * a single tap does anything.
	 */
	private GestureDetector gestureDetector;

	// whether the ad banner may be shown
	boolean adVisible = true;

	/**
	 * Filled by handleIntent or, as a side effect, by buildBlogItem; posterId is also the
	 * ImageCache key for the logo and the EntryCache key for poster details.
	 */
	String posterName;
	ImageView photoView;
	ImageCache imageFetcher;

	private EntryCache userInfoCache;
	ImageView fetchWheel;
	String posterId;

	ClickableImage userLogo;
	/**
	 * Stays an empty string when the thumb URL has no recognised marker, and loadPhoto still
	 * passes it on to the fetch.
	 */
	private String logoUrl;
	/**
	 * Progress overlay shown while a fetch runs; displayPhoto hides it again.
	 */
	private LinearLayout fetchingLayout4;
	LinearLayout adLayout;
	private LinearLayout userView;
	private LinearLayout commentLayout;
	private LinearLayout likeLayout;
	private LinearLayout shareLayout;
	private LinearLayout downloadLayout;
	private LinearLayout photoHolder;
	private Button postButton;

	/**
	 * Null in the ids-only branch of handleIntent, so the onClick actions that use it check for
	 * null first.
	 */
	BlogItem blogItem;

	/**
	 * Zero until onCreate reads the configuration; only compared against ORIENTATION_LANDSCAPE and
	 * ORIENTATION_PORTRAIT.
	 */
	int orientation = 0;

	/**
	 * The gesture callbacks other than single tap do nothing and report the event as not handled.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {

		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Each tap flips the action bar, showing it when it is not VISIBLE (including INVISIBLE) and
	 * hiding it otherwise.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if (actionBar.getVisibility() != View.VISIBLE) {
			showActionBar();
		} else {
			hideActionBar(true);
		}

		return false;
	}

	/**
	 * Receives only the touches that no child view consumed, such as taps outside the zoomable
	 * photo.
	 */
	public boolean onTouchEvent(MotionEvent me) {
		return gestureDetector.onTouchEvent(me);
	}

	/**
	 * Every name and URL is reset first, so an instance reused through onNewIntent does not keep
	 * the previous item's poster or logo.
	 */
	private void handleIntent(Intent intent) {
		String url = null;
		Bundle bundle = intent.getExtras();
		loggedUser = FFMApp.getUserSettings();
		itemName = "";
		logoUrl = "";
		posterName = "";
		posterId = "";
		String itemId = null;
		String blogId = null;
		String thumb = "";
		// Set to 1 only in the ids-only branch, where PhotoLoadTask supplies the item, so the
		// direct photo request below is skipped.
		int updateEntry = 0;

		if (bundle != null) {
			if (bundle != null && bundle.containsKey("blogitem")) {
				blogItem = bundle.getParcelable("blogitem");
				posterId = blogItem.uid;
				posterName = blogItem.userName;
				int pos = blogItem.thumbUrl.indexOf("/still.php");
				if (pos > 0) {
					logoUrl = blogItem.thumbUrl.substring(0, pos)
							+ "/logo.php?s=1&i=" + posterId;
				}

			} else if (bundle != null && bundle.containsKey("thumb")) {

				thumb = bundle.getString("thumb");
				String iuiUrl = bundle.getString("iuiurl");
				String name = bundle.getString("itnm");
				AppLog.debug("FFM", "thumb=" + thumb + ", iuiurl=" + iuiUrl
						+ ", itnm=" + name);

				// Besides returning the item, buildBlogItem overwrites posterId, posterName and
				// logoUrl.
				blogItem = buildBlogItem(thumb, iuiUrl, name);

			} else {
				blogItem = null;
				posterId = bundle.getString("uid");
				itemId = bundle.getString("item");
				blogId = bundle.getString("blog");

				// All three ids are required; if any is missing the activity finishes without
				// showing anything.
				if (blogId == null || itemId == null || posterId == null) {
					this.finish();
					return;
				}
				String uid = posterId;
				fetchingLayout4.setVisibility(View.VISIBLE);
				// The overlay appears at once, and the wheel fades in 200 ms later.
				fetchingLayout4.postDelayed(new Runnable() {

					@Override
					public void run() {
						Animation animFadeIn = AnimationUtils
								.loadAnimation(context,
										R.anim.fade_in_fast);
						fetchWheel.startAnimation(animFadeIn);

					}
				}, 200);
				// The task starts before adLayout and photoHolder are looked up below; the rest of
				// handleIntent still runs for this branch.
				new PhotoLoadTask(this).execute("1", blogId, uid, itemId);
				updateEntry = 1;
			}
		} else {
			// An intent with no extras at all closes the activity.
			this.finish();
			return;
		}

		// adLayout is first assigned here, so onConfigurationChanged ignores any rotation that
		// comes before this line runs.
		adLayout = (LinearLayout) findViewById(R.id.ffmAdLayout);

		// Landscape hides the banner and clears adVisible; portrait shows it but leaves adVisible
		// unchanged.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adVisible = false;
			adLayout.setVisibility(View.GONE);
		} else {
			adLayout.setVisibility(View.VISIBLE);
		}

		// Removes the previous photo view, so a new intent replaces the photo rather than adding a
		// second one.
		photoHolder.removeAllViews();

		actionBarBottom = (LinearLayout) findViewById(R.id.userTop);

		userLogo = (ClickableImage) findViewById(R.id.userLogo);

		// Reached only when blogItem came from the parcel or from buildBlogItem.
		if (updateEntry == 0) {

			requestPhoto(blogItem.imageUrl);

			BlogDetails posterInfo = userInfoCache.get(posterId);
			String tagline = null;

			// Becomes 1 when no cached entry exists or when its link and description are both
			// empty; for example a link of "" and a null description give 1. It is passed as the
			// task's only argument.
			int getInfo = 0;

			if (posterInfo != null) {

				url = posterInfo.link;
				tagline = posterInfo.description;
				if ((url == null || url.length() == 0)
						&& (tagline == null || tagline.length() == 0)) {
					getInfo = 1;
				}

			} else {
				getInfo = 1;
			}

			new PhotoLoadTask(this).execute(String.valueOf(getInfo));

			loadPhoto();
			// Poster details are bound right away only from the cache; otherwise this method binds
			// nothing.
			if (posterInfo != null) {
				bindUserInfo(posterName, url, tagline);
			}
		}

	}

	/**
	 * The URL serves as both the cache key and the fetch address, and the Message targets
	 * displayHandler with the URL in obj, which displayPhoto reads back.
	 */
	void requestPhoto(String fetchUrl) {

		fetchingLayout4.setVisibility(View.VISIBLE);

		Message msg = Message.obtain(displayHandler);
		msg.obj = fetchUrl;
		imageFetcher.fetchImage(fetchUrl, fetchUrl, msg);

		fetchingLayout4.postDelayed(new Runnable() {

			@Override
			public void run() {
				Animation animFadeIn = AnimationUtils.loadAnimation(context,
						R.anim.fade_in_fast);
				fetchWheel.startAnimation(animFadeIn);

			}
		}, 200);
	}

	/**
	 * The handlers and the listener below are built with this activity as their argument.
	 */
	private ApiClient photoFileHelper = new ApiClient(this);

	final Handler imageHandler = new PlayerTouchHandler(this);

	private final Handler displayHandler = new PlayerMessageHandler2(this);

	private final Handler fetchHandler = new PhotoLoadHandler(this);

	View.OnClickListener userClickListener = new ProfileClickListener2(this);

	/**
	 * Shows the logo from the cache under the posterId key; otherwise fetches it from logoUrl with
	 * a Message to fetchHandler.
	 */
	final void loadPhoto() {

		if (imageFetcher.isCached(posterId)) {
			imageFetcher.displayImage(posterId, userLogo, 4,
					R.drawable.userlogo, posterId, userClickListener);
		} else {
			Message msg = Message.obtain(fetchHandler);
			imageFetcher.fetchImage(posterId, logoUrl, msg);
		}

	}

	final BlogItem buildBlogItem(String thumb, String iuiUrl, String itemName) {

		// Used only when the app's own package lookup fails; the result is appended to iuiUrl as
		// "&v=".
		String version = "1.21";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e2) {
		}

		BlogItem item = new BlogItem();

		item.name = itemName;
		item.thumbUrl = thumb;
		item.iuiUrl = iuiUrl + "&v=" + version;

		int pos1 = thumb.lastIndexOf("thumb.");
		if (pos1 > 0) {
			item.imageUrl = thumb.substring(0, pos1) + thumb.substring(pos1 + 5);
		} else {
			item.imageUrl = thumb;
		}
		// The groups are greedy. Group 1 is the host path before "/iui/", and groups 3 to 7 are
		// the item id, uid, file name, user name and type, in that order.
		String patternStr = "http://(.*)/iui/(.*)&item=(.*)&uid=(.*)&file=(.*)&unm=(.*)&type=(.*)";
		Pattern pattern = Pattern.compile(patternStr);

		Matcher matcher = pattern.matcher(iuiUrl);

		AppLog.debug("FFM", iuiUrl);
		if (matcher.find()) {
			item.blog = "http://" + matcher.group(1) + "/";
			item.id = matcher.group(3);
			item.uid = matcher.group(4);
			posterId = item.uid;
			item.fileName = matcher.group(5);
			item.userName = matcher.group(6);
			posterName = item.userName;
			// An empty type defaults to "SS".
			if (TextUtils.isEmpty(matcher.group(7))) {
				item.type = "SS";
			} else {
				item.type = matcher.group(7);
			}

		} else {
			// With no match, id, uid, fileName, userName and type stay unset, and posterId keeps
			// the empty value that handleIntent gave it.
			AppLog.debug("FFM", "NO MATCH");
		}

		// The logo base is the part of the thumb URL before "/d/", combined with the posterId
		// parsed above.
		pos1 = thumb.indexOf("/d/");
		if (pos1 > 0) {
			logoUrl = thumb.substring(0, pos1) + "/logo.php?s=1&i=" + posterId;
		} else {
			logoUrl = "";
		}

		return item;

	}

	/**
	 * REORDER_TO_FRONT brings an existing BlogCommentList instance forward instead of stacking a
	 * new one. Any exception, including from a null blogItem, is printed and no screen opens.
	 */
	private void openComments(String type) {

		try {
			Intent intent = new Intent(this, BlogCommentList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			Bundle bundle = new Bundle();
			bundle.putParcelable("item", blogItem);
			bundle.putString("uid", posterId);
			bundle.putString("unm", posterName);
			bundle.putString("item_id", blogItem.id);
			bundle.putString("type", type);
			bundle.putString("blog", blogItem.blog);
			intent.putExtras(bundle);

			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides the progress overlay before checking the URL, so a null URL leaves an empty holder
	 * with no spinner.
	 */
	final void displayPhoto(Message msg) {

		fetchingLayout4.setVisibility(View.GONE);
		String url = (String) msg.obj;

		AppLog.debug("FFM", "displayphoto url=" + url);

		if (url != null) {
			showActionBar();

			if (adVisible) {
				adLayout.setVisibility(View.VISIBLE);
			}

			boolean gifImage = photoFileHelper.isGifUrl(url);
			GIFView gifView = null;

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			// A GIF is fed its raw cached bytes so that GIFView can animate it, while other images
			// are decoded to a Bitmap.
			if (gifImage) {
				photoView = new GIFView(context);
				photoHolder.addView(photoView, params);
				photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				byte[] data = imageFetcher.getBytes(url);
				gifView = (GIFView) photoView;
				gifView.loadFromBytes(data);
			} else {
				// API level 8 and above gets the zoomable ImageViewTouch, which is handed a
				// message from imageHandler; older levels get a plain ImageView.
				if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
					photoView = new ImageViewTouch(context);
					Message message1 = imageHandler.obtainMessage();
					ImageViewTouch imageView1 = (ImageViewTouch) photoView;
					imageView1.setMessage(message1);
				} else {
					photoView = new ImageView(context);
				}
				photoHolder.addView(photoView, params);
				Bitmap bitmap = imageFetcher.getBitmap(url);
				// The view has already been added, so a missing bitmap leaves an empty view in the
				// holder.
				if (bitmap == null) {
					return;
				}
				if (Integer.parseInt(Build.VERSION.SDK) >= 8) {

					ImageViewTouch imageView1 = (ImageViewTouch) photoView;
					imageView1.displayBitmap(bitmap);

				} else {
					photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					photoView.setImageBitmap(bitmap);
				}
			}

			System.gc();

		}
	}

	@Override
	protected void onDestroy() {
		// Stops a running GIF animation before the activity is torn down.
		if (photoView instanceof GIFView) {
			((GIFView) photoView).stopAnimation();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The existing instance is reused and the new item replaces the old one through
		// handleIntent.
		handleIntent(intent);

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Both caches are created once and then shared by every instance.
		if (ImageCache.getInstance() == null) {
			ImageCache.init(this);
		}

		imageFetcher = ImageCache.getInstance();

		if (EntryCache.getInstance() == null) {
			EntryCache.init();
		}

		userInfoCache = EntryCache.getInstance();

		gestureDetector = new GestureDetector(this);
		// Android requires this to come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display != null) {
			orientation = getResources().getConfiguration().orientation;
		}

		setContentView(R.layout.ffmphotoplayer);

		actionBar = (LinearLayout) findViewById(R.id.flipper_action_panel);

		likeInfoLayout = (LinearLayout) findViewById(R.id.picture_info_bar);

		likesLayout = (LinearLayout) findViewById(R.id.likeview);

		userView = (LinearLayout) findViewById(R.id.userview);
		userView.setOnClickListener(userClickListener);

		commentsLayout = (LinearLayout) findViewById(R.id.commentview);
		likesCountView = (TextView) findViewById(R.id.likecnt);
		commentCountView = (TextView) findViewById(R.id.commentcnt);

		commentLayout = (LinearLayout) findViewById(R.id.comment);
		commentLayout.setOnClickListener(this);
		likeInfoLayout.setOnClickListener(this);

		likeLayout = (LinearLayout) findViewById(R.id.like);
		likeLayout.setOnClickListener(this);
		likeButton = (TextView) findViewById(R.id.likeLabel);

		shareLayout = (LinearLayout) findViewById(R.id.share);
		shareLayout.setOnClickListener(this);

		downloadLayout = (LinearLayout) findViewById(R.id.download);
		downloadLayout.setOnClickListener(this);

		fetchingLayout = (LinearLayout) findViewById(R.id.more);
		fetchingLayout.setOnClickListener(this);

		photoHolder = (LinearLayout) findViewById(R.id.viewholder);

		// The action bar starts hidden; a tap or displayPhoto shows it.
		actionBar.setVisibility(View.INVISIBLE);
		likeInfoLayout.setVisibility(View.INVISIBLE);
		userView.setVisibility(View.VISIBLE);

		commentInputLayout = (LinearLayout) findViewById(R.id.postLL);
		commentText = (EditTextBack) findViewById(R.id.postText);
		commentText.setHideView(commentInputLayout);

		postButton = (Button) findViewById(R.id.postBT);
		postButton.setOnClickListener(this);

		// titleTagLayout and addTagButton are referenced only after initViews runs.
		initViews();
		titleTagLayout.setOnClickListener(this);
		addTagButton.setOnClickListener(this);

		// These must be looked up before handleIntent, because its ids-only branch and
		// requestPhoto use them at once.
		fetchingLayout4 = (LinearLayout) findViewById(R.id.fetchingLayout);
		fetchWheel = (ImageView) findViewById(R.id.fetchWheel);
		ApiClient.showAds(this);
		handleIntent(getIntent());
	}

	/**
	 * Called on screen rotation; switches fullscreen mode and the ad banner
	 * according to the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Other orientation values update the field but change neither the flags nor the banner.
		if (adLayout != null) {
			orientation = newConfig.orientation;

			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				adVisible = false;
				this.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				adLayout.setVisibility(View.GONE);
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

				adVisible = true;
				this.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				adLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected final void postAction(String uri, String tp) {

		// A non-null progressDialog marks a request in progress, so calls made while it is set are
		// dropped.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Sending Request");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.show();
			new ItemActionTask(this).execute(uri, tp);
		}
	}

	@Override
	protected final void postActionAsync(String uri, String tp) {

		if (progressDialog == null) {
			// Only "share" shows a dialog; other types run silently but are still dropped while a
			// dialog exists. A null tp throws here.
			if (tp.equals("share")) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Sending Request");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
			new ItemActionTask(this).execute(uri, tp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.like:
			likeItem();
			break;
		case R.id.comment:
			showCommentInput();
			break;

		case R.id.share:
			showPictureMenu(context, v, blogItem);
			break;
		case R.id.download:

			if (blogItem != null) {

				// Nothing happens unless the photo bytes are already in the cache under imageUrl.
				byte[] data = imageFetcher.getBytes(blogItem.imageUrl);
				String itemTitle = blogItem.name;

				if (data != null) {

					String photoName = itemTitle;
					if (photoName == null || photoName.length() <= 0) {
						photoName = "download image";
					}

					String photoPath = null;

					try {

						CharSequence fileName = null;
						String extension = null;

						// Splits at the first dot, so "pic.v2.png" gives "pic" and ".v2.png"; with
						// no dot or a leading dot the whole name is kept with ".jpg".
						int p1 = blogItem.fileName.indexOf(".");
						if (p1 <= 0) {
							fileName = blogItem.fileName;
							extension = ".jpg"; // default image extension
						} else {
							fileName = blogItem.fileName.subSequence(0, p1);
							extension = blogItem.fileName.substring(p1);
						}

						photoPath = BlogAlbum.buildImageFilePath(fileName,
								extension);

						ApiClient.saveBytesToFile(data, photoPath);
						String mime_type = ApiClient.getMimeType(photoPath);

						int dataLength = data.length;

						ContentValues values = new ContentValues();

						values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
								mime_type);
						values.put(MediaStore.Images.ImageColumns.SIZE,
								dataLength);
						values.put(MediaStore.Images.ImageColumns.TITLE,
								photoName);
						values.put(MediaStore.Images.ImageColumns.DATA,
								photoPath);
						values.put(MediaStore.Images.ImageColumns.DESCRIPTION,
								"Image downloaded by ffm");
						// MediaStore expects DATE_MODIFIED in seconds, hence the division of epoch
						// milliseconds by 1000.
						long dateLong = new Date().getTime() / 1000;
						values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED,
								dateLong);
						getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);

						if (photoPath != null) {
							new MediaScanner(context, photoPath);
							Toast.makeText(
									context,
									photoName
											+ " has been downloaded to your phone.",
									Toast.LENGTH_LONG).show();

							ItemApi.recordItemDownloadAsync(blogItem.blog,
									blogItem.uid, blogItem.id,
									blogItem.fileName, "APP");

						} else {
							Toast.makeText(context,
									photoName + " failed to be downloaded.",
									Toast.LENGTH_LONG).show();
						}

					}

					catch (Exception e2) {

						// If any step above fails, the fallback decodes the bytes and lets
						// MediaStore store them itself; a null decode shows no message at all.
						e2.printStackTrace();

						try {
							System.gc();

							Bitmap b = BitmapFactory.decodeByteArray(data, 0,
									data.length);
							if (b != null) {
								MediaStore.Images.Media.insertImage(
										getContentResolver(), b, itemTitle,
										null);
								b.recycle();

								Toast.makeText(
										context,
										photoName
												+ " has been downloaded to your phone.",
										Toast.LENGTH_LONG).show();

								ItemApi.recordItemDownloadAsync(
										blogItem.blog, blogItem.uid,
										blogItem.id, blogItem.fileName,
										"APP");

							}

						} catch (Exception e3) {
							Toast.makeText(context,
									photoName + " failed to be downloaded.",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			break;
		case R.id.more:
			if (blogItem != null) {
				// Opens the item page, including the "&v=" version when the item came from
				// buildBlogItem.
				Uri uri = Uri.parse(blogItem.iuiUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;
		case R.id.picture_info_bar:
			openComments("text");
			break;
		case R.id.titletag:
			if (blogItem != null) {
				// fetchingLayout is the anchor for the item menu.
				showItemMenu(fetchingLayout, posterId, blogItem.id);
			}
			break;
		case R.id.addtagBT:
			submitNewTag();
			break;
		case R.id.postBT:
			submitComment();
			break;

		}

	}

}

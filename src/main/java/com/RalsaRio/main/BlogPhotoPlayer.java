/*
 * Shows one blog photo at a time in a view flipper and lets the user swipe through a server-side
 * list of entries. A tap or long press toggles the action bars, and the user can like, comment,
 * share, download, edit or delete the current photo. loadFromIntent reads the extras, starts the
 * list and user-info loaders, and asks the image cache for the picture. The cache answers through
 * a message handler that leads to showLoadedImage, which swaps the new view in and drops the old
 * one. movePicture steps through the shared items list by position and asks for another page when
 * it reaches the last loaded entry. Editing runs download, then the photo editor (request 8888),
 * then the upload form (request 333), then the upload task, and removes the temporary copies
 * whenever a step is cancelled.
 */
package com.RalsaRio.main;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.RalsaRio.library.ImageViewTouch;
import com.RalsaRio.object.BlogItem;
import com.RalsaRio.object.BlogItemEntry;
import com.RalsaRio.object.ItemApi;
import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;
import com.RalsaRio.quickaction.QuickActionItem;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.MediaScanner;
import com.aviary.android.feather.FeatherActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONObject;

public class BlogPhotoPlayer extends ItemActionBaseActivity 
																	implements  GestureDetector.OnGestureListener, View.OnClickListener {

	Context context2 = this;
	private ImageView nextImage;
	private ImageView previousImage;
	
	private ViewFlipper flipper;
	private TextView titleView;
	private Button postButton;
	
	private LinearLayout shareButton;
	private LinearLayout downloadButton;
	private LinearLayout deleteButton;
	private LinearLayout editButton;
	private LinearLayout fetchingLayout3;
	private LinearLayout likeButton2;		
	private LinearLayout commentButton;	
	LinearLayout userView;
	ClickableImage userLogo;
	ImageView fetchWheel;
	
	ImageView currentImage;
	
		
	/**
	 * Fed by onTouchEvent; this activity is its listener, so flings and taps arrive in onFling,
	 * onSingleTapUp and onLongPress below.
	 */
	private GestureDetector gestureScanner;
	boolean adVisible = true;
	int orientation = 0;
	protected int position = 0;
	
	/**
	 * Page size sent as lmt with each list request; together with fetchedCount it decides which
	 * slice of the list the server returns.
	 */
	final int defaultPageSize = 50;
	/**
	 * Entries loaded so far, as BlogItemEntry objects indexed by position; it grows as pages
	 * arrive and shrinks on delete.
	 */
	ArrayList items;
	
	/**
	 * Its messages go to each zoomable view created in showLoadedImage, through setMessage.
	 */
	final Handler pictureHandler = new PhotoPlayerHandler(this);
	/**
	 * The delete branch of onClick removes this runnable from controlsShowHandler, so a pending
	 * hide cannot fire while the confirm menu is open.
	 */
	final Runnable hideRunnable = new ControlsShowRunnable(this);
	/**
	 * Receives the image cache's answer for loadImage; the message's obj carries the requested URL
	 * into showLoadedImage.
	 */
	private final Handler imageHandler = new PlayerMessageHandler(this);
	final Handler userHandler = new UserLogoHandler(this);
	final Handler controlsShowHandler = new Handler();
	
	private Bitmap currentBitmap = null;
	private Uri downloadedUri = null;
	Uri pickedUri = null;
	protected String windowTitle;
	protected String bucketId;
	String category = "";
	private Boolean isPublic = null;
	private String volume;
	private String itemType;
	String itemTag;
	private String logoUrl;
	
	ProgressDialog progressDialog2;
	BlogItemEntry currentEntry;
	private Toast toast = null;
	String albumId;
	String blogHost;
	Hashtable uploadParams;
	/**
	 * fetchedCount is the offset of the next page request; pictureNum is the total the caller says
	 * exists, and it is shown as the denominator in the title. A successful delete lowers both by
	 * one.
	 */
	Integer fetchedCount = 0;
	Integer pictureNum = 0;
	
	
	ImageCache imageCache;
	private ApiClient httpClient = new ApiClient(this);
	
	String userName = "";
	String userId = null;
		
	View.OnClickListener userClickListener = new ProfileOpenListener(this);
	
	/**
	 * Static, so the tap hint appears on the first shown picture only, once per process and not
	 * once per activity.
	 */
	public static boolean showTapHint = true;
	LinearLayout adLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
		// The cache is a shared singleton; it is created on first use so later screens reuse its
		// entries.
		if (ImageCache.getInstance() == null) ImageCache.init(this);
		imageCache = ImageCache.getInstance();
		
    	if (volume != null && !volume.equals("phoneStorage")) volume="external";
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
  
 	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
 	    Display display = wm.getDefaultDisplay();
 	    
	    // Orientation is read once here; onConfigurationChanged keeps it current afterwards.
	    if (display != null) {orientation = getResources().getConfiguration().orientation;
	    }

    	setContentView(R.layout.blogphotoflipper);
    	
    	flipper = (ViewFlipper) findViewById(R.id.flipper);
    	titleView = (TextView) findViewById(R.id.flippertitle);
    	actionBar = (LinearLayout) findViewById(R.id.flipper_action_panel);
    	likeInfoLayout = (LinearLayout) findViewById(R.id.picture_info_bar);

    	likesLayout = (LinearLayout) findViewById(R.id.likeview);
    	userView = (LinearLayout) findViewById(R.id.userview);
    	
    	commentInputLayout = (LinearLayout) findViewById(R.id.postLL);
    	commentText = (EditTextBack) findViewById(R.id.postText);
    	commentText.setHideView(commentInputLayout);
        commentsLayout = (LinearLayout) findViewById(R.id.commentview);

        likesCountView = (TextView) findViewById(R.id.likecnt);
        commentCountView = (TextView) findViewById(R.id.commentcnt);
        commentButton = (LinearLayout) findViewById(R.id.comment);
        commentButton.setOnClickListener(this);
        
        likeButton2 = (LinearLayout) findViewById(R.id.like);
        likeButton2.setOnClickListener(this);
        likeButton = (TextView) findViewById(R.id.likeLabel);
        
        postButton = (Button) findViewById(R.id.postBT);
        postButton.setOnClickListener(this);
        
        shareButton = (LinearLayout) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
    	downloadButton = (LinearLayout) findViewById(R.id.download);
    	downloadButton.setOnClickListener(this);
    	
    	fetchingLayout = (LinearLayout) findViewById(R.id.more);
    	fetchingLayout.setOnClickListener(this);
    	deleteButton = (LinearLayout) findViewById(R.id.delete);
    	editButton = (LinearLayout) findViewById(R.id.edit);
    	editButton.setOnClickListener(this);
    	likeInfoLayout.setOnClickListener(this);
    	    	
        fetchingLayout3 = (LinearLayout) findViewById(R.id.fetchingLayout);
        fetchWheel = (ImageView) findViewById(R.id.fetchWheel);
        
        // initViews sets up titleTagLayout and addTagButton, so the two listeners below can only
        // be attached after this call.
        initViews();
        
        titleTagLayout.setOnClickListener(this);
        addTagButton.setOnClickListener(this);
        adLayout = (LinearLayout) findViewById(R.id.ffmAdLayout);	
    	
        gestureScanner = new GestureDetector(this);

        ApiClient.showAds(this);
        actionBarBottom = (LinearLayout) findViewById(R.id.userTop);
        
        userView.setOnClickListener(userClickListener);
        userLogo = (ClickableImage)findViewById(R.id.userLogo);
        
        // onNewIntent uses the same path, so a reused activity rebuilds its state from the new
        // extras.
        loadFromIntent(getIntent());
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
   
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// PlaylistLoader reads the list from getIntent().
		setIntent(intent);
		loadFromIntent(intent);
	}
	
	/**
	 * Resets per-item fields, reads the extras, clears the flipper and starts every loader for the
	 * requested picture. With no extras the activity finishes at once. The bundle must hold a
	 * parcelable "item"; every later step reads currentEntry.
	 */
	private void loadFromIntent(Intent intent) {
		loggedUser = FFMApp.getUserSettings();
		Bundle bundle = intent.getExtras();
		String subDir = null;
		
		// Cleared first so nothing from a previous intent's user or title survives into this one.
		itemTitle = "";
		logoUrl = "";
		userName = "";
		userId = "";
		
		if (bundle != null) {
			subDir = bundle.getString("user_id");
			volume = bundle.getString("volume");
			bucketId = bundle.getString("bucketId");
			windowTitle = bundle.getString("windowTitle");
			albumId = bundle.getString("aid");
			
			Boolean isPublic2 = null;
			if (bundle.containsKey("public")) {
				isPublic2 = bundle.getBoolean("public");
			}

			// Because null and any difference both take the new value, isPublic always ends equal
			// to the bundle's value, and null when the key is absent.
			if (isPublic == null || isPublic != isPublic2) isPublic = isPublic2;
			
			position = bundle.getInt("pos");
			
			blogHost = bundle.getString("bloghost");
			// A missing type key falls back to "SS", the same type the list and album requests
			// use.
			if (bundle.containsKey("type")) itemType = bundle.getString("type");
			else itemType = "SS";
			
			if (bundle.containsKey("uid")) userId = bundle.getString("uid");
			// With no uid extra, the user_id extra (subDir) identifies the owner.
			if (userId == null) userId = subDir;
			
			pictureNum = bundle.getInt("picture_num");
		} else {finish();
			return;
		}

	    if (windowTitle == null) {windowTitle = getResources().getString(R.string.all_images);
	    }
	    
		// Animations are cleared before removing views so the reload doesn't slide; movePicture
		// sets them again for swipes.
		flipper.setInAnimation(null);
		flipper.setOutAnimation(null);
	   	flipper.removeAllViews();
	   	// Forgetting the old view makes showLoadedImage treat the next picture as the first one,
	   	// with no previous view to remove.
	   	currentImage = null;

	   	// A null flag counts as public: delete and edit are hidden and like and comment stay
	   	// active. A private view hides like and comment and wires delete and edit instead.
	   	if (isPublic == null || isPublic) {
	   		deleteButton.setVisibility(View.GONE);
	    	likeButton2.setOnClickListener(this);
	    	commentButton.setOnClickListener(this);    	
	    	editButton.setVisibility(View.GONE);
	   	} else {
	   		likeButton2.setVisibility(View.GONE);
	    	commentButton.setVisibility(View.GONE);
	    	deleteButton.setOnClickListener(this);
	    	editButton.setOnClickListener(this);
	   	}
	   	
		new PlaylistLoader(this).execute();

		currentEntry = bundle.getParcelable("item");
		
		// Only the logged-in owner of the entry gets the edit page link, built from the blog host
		// and the entry id.
		if (loggedUser!= null && loggedUser.sdir.equals(userId)) {
			String hostUrl = blogHost + "/iui/wEdit.php?item=" + currentEntry.id;;
			setItemTitle(hostUrl);
		}
				
		String imageUrl = currentEntry.imageUrl;
		
		// The logo URL reuses the image URL up to its first "/d/" segment and appends the logo
		// script with this user's id. An index of 0 or -1, meaning no usable prefix, leaves it
		// empty.
		int logoIndex = imageUrl.indexOf("/d/");
		if (logoIndex > 0) {
			logoUrl = imageUrl.substring(0, logoIndex) + "/logo.php?s=1&i=" + userId;
		}
		
   		else logoUrl = "";
		loadImage(imageUrl);
		
		// Orientation value 2 is landscape, where the ad stays hidden, and adVisible stops
		// showLoadedImage from showing it again.
		if (orientation==2) {adVisible = false;adLayout.setVisibility(View.GONE);
		} else {adLayout.setVisibility(View.VISIBLE);
		}
		
		new UserInfoLoader(this).execute(new Integer[] {1, 1});
		
		// A cached logo is shown at once with the profile click listener; otherwise the fetch
		// result goes to userHandler.
		boolean cached = ImageCache.isCached(userId);
		if (cached) {
			userView.setVisibility(View.VISIBLE);
			imageCache.displayImage(userId, userLogo, 4, R.drawable.userlogo, userId, userClickListener);
		} else {
			Message msg = Message.obtain(userHandler);
			imageCache.fetchImage(userId, logoUrl, msg);
		}
		
		showActionBar();
	}
	
	
	/**
	 * Returns "newWxnewH,oldWxoldH" when the picture needs scaling to fit 960 px, or null when it
	 * is small or can't be read. For example, 1920x1080 gives ratios 2.0 and 1.125; the larger,
	 * 2.0, gives 960x540, so the tag is "960x540,1920x1080".
	 */
	private String getImageSizeTag(Uri uri) {
		String sizeTag = null;
		if (uri != null) {
			AppLog.debug("PhotoApp", "getimagesizetag");

			try {
	    		InputStream is = getContentResolver().openInputStream(uri);
	    		long len = is.available();
	        	is.close();

	    		// A stream reporting between 1 and 299999 available bytes is treated as small
	    		// enough to need no tag. A failure here falls through to the bounds check.
	    		if (len>0 && len < 300000) return null;
			} catch (Exception e) {}		    		
		}
    	
	    try {
    		if (uri != null) {
	    		InputStream is = context2.getContentResolver().openInputStream(uri);
               	BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is decoded, so the pixel size is known without allocating the
                // full bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                int width0 = options.outWidth;
                int height0 = options.outHeight;
                is.close();
                if (width0 > 960 || height0 > 960) {
                	String oldSize = String.valueOf(width0) + "x" + String.valueOf(height0);
                	float wRatio = (float)width0/960.0F;
                	float hRatio = (float)height0/960.0F;
                	// Dividing both sides by the larger ratio keeps the aspect and brings the
                	// longer side to 960; the added 0.5 rounds to the nearest pixel.
                	float ratio = wRatio > hRatio ? wRatio : hRatio;
                	int height = (int)((float)height0/ratio + 0.5F);
                	int width = (int)((float)width0/ratio + 0.5F);
                	String newSize = String.valueOf(width) + "x" + String.valueOf(height);
                	sizeTag = newSize + "," + oldSize;
                }
    		}
	    } catch (Exception ex) {
	    	return sizeTag;
	    }
		
		return sizeTag;
	}
    	
	/**
	 * Moves by m entries (+1 next, -1 previous) and stays inside the loaded list. Outside it, only
	 * a toast appears and position is unchanged.
	 */
	private void movePicture(int m) {
		int pos = position + m;
		if (pos >= 0 && pos < items.size()) {
			position = pos;
			currentEntry = (BlogItemEntry)items.get(position);
			
			if (currentEntry != null) {
				// A backward move slides in from the left and a forward move from the right, so
				// the motion matches the swipe direction.
				if (m < 0) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
				} else {
					flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				}
											
				loadImage(currentEntry.imageUrl);
				loadItemInfo();
			} 
			
			// Another page is requested only when the last loaded entry is on screen and fewer
			// entries are loaded than pictureNum. With 50 loaded of 120, reaching position 49
			// starts the loader.
			if (position + 1 == items.size() && items.size() < pictureNum) {
				try {
					new AlbumLoader(this).execute(new String[] {"SS"});
				} catch (Exception ex) {
			        AppLog.verbose("album downloader exception", ex.toString());
			    }
			}
	  	} else {
	  		if (toast != null) toast.cancel();
	  		
			toast = Toast.makeText(context2, "No more picture to show", Toast.LENGTH_SHORT);
	    	toast.show();
	  	}
	}

	/**
	 * Takes the trailing path segment of a media URI as the image id and removes the thumbnail
	 * rows and the mini and micro thumbnail files for it. The segment must parse as a long, or
	 * Long.parseLong throws.
	 */
	private void deleteThumbnails(Uri uri) {
		String strId = uri.toString();
		int index = strId.lastIndexOf("/");
		if (index > 0) {
			strId = strId.substring(index+1);
		}
		
    	// Thumbnails are looked up on the external volume, whatever volume the image came from.
    	Uri thumbUri = MediaStore.Images.Thumbnails.getContentUri("external");
    	String where = "image_id=?";
    	
    	getContentResolver().delete(thumbUri, where, new String[] {strId});
    	
    	Cursor thumbsCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(getContentResolver(), Long.parseLong(strId), MediaStore.Images.Thumbnails.MINI_KIND, null);
    	if (thumbsCursor != null && thumbsCursor.getCount() > 0) {
    		thumbsCursor.moveToFirst();
    		String path = thumbsCursor.getString(thumbsCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
    		try {
	    		File file = new File(path);
	    		file.delete();
    		} catch (Exception ex) {}
    	}
    	
    	if (thumbsCursor != null) thumbsCursor.close();
    	thumbsCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(getContentResolver(), Long.parseLong(strId), MediaStore.Images.Thumbnails.MICRO_KIND, null);
    	if (thumbsCursor != null && thumbsCursor.getCount() > 0) {
    		thumbsCursor.moveToFirst();
    		String path = thumbsCursor.getString(thumbsCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
    		try {
	    		File file = new File(path);
	    		file.delete();
    		} catch (Exception ex) {}
    	}
    	if (thumbsCursor != null) thumbsCursor.close();
	}
	
    /**
     * The URL is both the cache key and the message payload, so showLoadedImage can read the image
     * back from the cache. The spinner is visible until that handler hides it.
     */
    private void loadImage(String imageUrl) {
		Message msg = Message.obtain(imageHandler);
		msg.obj = imageUrl;
		imageCache.fetchImage(imageUrl, imageUrl, msg);

		fetchingLayout3.setVisibility(View.VISIBLE);
		// The wheel animation starts after 200 ms, once the layout has been shown.
		fetchingLayout3.postDelayed(new AnimationStarter(this), 200);
    }

	@Override
	public boolean onDown(MotionEvent e) {	
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Thresholds are given in dp and scaled by densityDpi/160. At 240 dpi they come to 37 px
		// minimum horizontal travel, 375 px maximum vertical drift and 75 px/s minimum horizontal
		// speed.
		final int FLING_MIN_DISTANCE = (int)(25 * getResources().getDisplayMetrics().densityDpi/(float)DisplayMetrics.DENSITY_DEFAULT);
	    final int FLING_MAX_DISTANCE = (int)(250 * getResources().getDisplayMetrics().densityDpi/(float)DisplayMetrics.DENSITY_DEFAULT);
	    final int FLING_MIN_VELOCITY = (int)(50 * getResources().getDisplayMetrics().densityDpi/(float)DisplayMetrics.DENSITY_DEFAULT);
    
	    try {
	    	// Too much vertical movement means the gesture was not a sideways swipe, so it is
	    	// ignored.
	    	if (Math.abs(e1.getY()-e2.getY()) > FLING_MAX_DISTANCE) return false;
	    	
	  		// Finger moving left (start x greater than end x) advances to the next picture; moving
	  		// right goes back.
	  		if((e1.getX() - e2.getX() > FLING_MIN_DISTANCE) && Math.abs(velocityX) > FLING_MIN_VELOCITY) {movePicture(1);
	      		
	      	} else if(e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {movePicture(-1);
	      	}
	    } catch (Exception e) {AppLog.verbose("GifFrame", e.toString());
	    }
	
		// Returns true even when no move happened, so the fling counts as consumed.
		return true;
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	
	public void onLongPress(MotionEvent e) {
	
		// Long press and single tap share this toggle of the action bars.
		if (actionBar.getVisibility() != View.VISIBLE) {
			showActionBar();
		} else {
			hideActionBar(true);    	
		}	
	}
	
	public void onShowPress(MotionEvent e) {
	}
	
	public boolean onSingleTapUp(MotionEvent e) {
	
		if (actionBar.getVisibility() != View.VISIBLE) {
			showActionBar();
		} else {
			hideActionBar(true);    	
		}	
		
		// Returns false so the tap is not marked consumed.
		return false;
	}

	// true removes the picked file sent to upload, false the downloaded copy
	void deletePickedFile(boolean mediaStore) {
    	// Each branch clears its URI after deleting, so a second call for the same kind does
    	// nothing.
    	if (mediaStore) {
	    	if (pickedUri != null) {
	    		deleteThumbnails(pickedUri);
	    		context2.getContentResolver().delete(pickedUri, null, null);
	    		pickedUri = null;   		
	    	}
    	} else {
	    	if (downloadedUri != null) {
	    		deleteThumbnails(downloadedUri);
	    		context2.getContentResolver().delete(downloadedUri, null, null);
	    		downloadedUri = null;     		
	    	}
    	}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}

	/**
	 * Fetches one page of the list as the raw response string, starting at fetchedCount with
	 * defaultPageSize entries. Returns null while an upload is running, when tag is null or when
	 * nobody is logged in.
	 */
	public final String fetchPictureList(String tag) {
		String result = null;
		
		if (!httpClient.uploading && tag!=null && loggedUser != null) {
			// The offset is copied once so every parameter of this request uses the same value.
			int fetched = fetchedCount;

			Hashtable nameValuePairs = new Hashtable();
			// The visibility filter follows isPublic; null requests the public list.
			if (isPublic==null || isPublic) nameValuePairs.put("public", "pub");
			else nameValuePairs.put("public", "pri");	
				
			nameValuePairs.put("type", "SS");
			nameValuePairs.put("stt", String.valueOf(fetched));
			nameValuePairs.put("lmt", String.valueOf(defaultPageSize));
			nameValuePairs.put("detail", String.valueOf("1"));
			
			if (albumId != null) nameValuePairs.put("aid", albumId);
			if (userId != null) nameValuePairs.put("uid", userId);
			
			// The logged-in user's id and hash go in the cookie body, not in the form fields.
			String body = "sdir=" + loggedUser.sdir + ";h=" +	loggedUser.hash;
			result = httpClient.postFormWithCookieRetry("https://api.photoapp.example/api/fetchPictureList.php", body, nameValuePairs, false);
		} 
		return result;
	}
	
	/**
	 * Resets the counters and hides the info bar until the loader refills them for the new entry.
	 */
	private void loadItemInfo() {
		likeCount = 0;
		commentCount = 0;
		likeInfoLayout.setVisibility(View.INVISIBLE);

		new UserInfoLoader(this).execute(new Integer[] {0, 1});	
	}
	
    /**
     * Handles the cache's answer from loadImage. It builds a new view for the picture, GIF or
     * bitmap, adds it to the flipper, flips to it and then removes the previous view. A null URL
     * only hides the spinner.
     */
    final void showLoadedImage(Message msg) {

    	fetchingLayout3.setVisibility(View.GONE);
    	
    	String imageUrl = (String)msg.obj;

    	if (imageUrl != null) {
    		showActionBar();
    		
    		if (adVisible) {
    			adLayout.setVisibility(View.VISIBLE);
    		}
    		
    		
        	boolean isGif = ApiClient.isGifUrl(imageUrl);
        	ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        	// GIFs are decoded from the cached raw bytes; other images use the cached bitmap.
        	if (isGif) {
        		nextImage = new GIFView(context2);
                nextImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                flipper.addView(nextImage,layoutParams);
                
                byte[] bytes = imageCache.getBytes(imageUrl);
                ((GIFView)nextImage).loadFromBytes(bytes);
    			previousImage = currentImage;

    			if(currentBitmap!=null) {
  	            	currentBitmap.recycle();
  	            	currentBitmap = null;
    			}
    			if(actionBar.getVisibility()!=View.VISIBLE) showActionBar();
            } else {
            
            	
            	// SDK 8 and later get the zoomable view, which reports back through
            	// pictureHandler; older versions use a plain ImageView.
            	if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
            		nextImage = new ImageViewTouch(context2);
            		ImageViewTouch pan = (ImageViewTouch)nextImage;
                	Message msg2 = pictureHandler.obtainMessage();
                	pan.setMessage(msg2);
            	} else {nextImage = new ImageView(context2);
            	}
            	
            	// The old view is kept aside until the flip completes, so there's no empty frame
            	// between pictures.
            	previousImage = currentImage;
                flipper.addView(nextImage,layoutParams);         	
                
                Bitmap next = imageCache.getBitmap(imageUrl);
            	// With no decoded bitmap the new view is taken out again and the old picture stays
            	// on screen.
            	if (next==null) {
            		flipper.removeView(nextImage);
            		return;
            	}
      	
                if(currentBitmap!=null) {
                	currentBitmap.recycle();
                	currentBitmap = next;
                }
            		
                if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                	ImageViewTouch pan = (ImageViewTouch)nextImage;
                	pan.displayBitmap(next);
            	} else {nextImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            		nextImage.setImageBitmap(next);
            	}
  
            	
            }

        	actionBarBottom.setVisibility(View.VISIBLE);
        	
        	LinearLayout parent = (LinearLayout) titleView.getParent();
        	parent.setVisibility(View.VISIBLE);
        	// Position is zero-based, so the first of 12 pictures shows "(1 / 12)".
        	titleView.setText(windowTitle + " (" + String.valueOf(position+1) + " / " + pictureNum + ")");	

        	// The flip runs before the old view is removed; removing it first would change which
        	// child showNext lands on.
        	flipper.showNext();
			flipper.removeView(previousImage);
			if (previousImage instanceof GIFView) {
				((GIFView)previousImage).stopAnimation();
			}
			
			if (previousImage instanceof ImageViewTouch) {
				((ImageViewTouch)previousImage).release();
				System.gc();
			}
			
			currentImage = nextImage;	
			
			
			
			if (showTapHint) {
				Toast.makeText(context2, "Tap the picture for options. Swipe to previous/next picture", Toast.LENGTH_SHORT).show();
				showTapHint = false;
			}
    	}
    }
    
	/**
	 * Sends the delete request for the item and returns the server's reply, or "" if the call
	 * throws; handleDeleteResult then treats that as a network problem.
	 */
	static String resolveText(String itemId) {
		String rslt = "";
    	try {
    		rslt = ItemApi.deleteItem(itemId);
    	} catch (Exception e) {
	        AppLog.verbose("Exception", e.toString());
    	}
    	    
		return rslt;
	}	

	/**
	 * On "OK" the entry leaves the local list and both counters drop by one. Stepping back one and
	 * moving forward one shows the entry that slid into the freed slot. Deleting index 2 of 5
	 * leaves 4 entries and shows the former index 3. Deleting the last entry ends with the "No
	 * more picture" toast.
	 */
	void handleDeleteResult(String result) {
		try {
			if (new JSONObject(result).getString("sts").trim().equals("OK")) {
				fetchedCount = fetchedCount - 1;
				pictureNum = pictureNum - 1;
				items.remove(position);
				position--;
				movePicture(1);
				Toast.makeText(this, "Item is deleted.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Network problem, please try later.", Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			Toast.makeText(this, "Network problem, please try later.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A successful upload reopens the owner's private album view and closes this player; any other
	 * outcome, including null or unparsable JSON, only shows the failure toast.
	 */
	void handleUploadResult(String result) {
		try {
			if (result != null && new JSONObject(result).getString("status").trim().equals("OK")) {
				Intent intent = new Intent(this, BlogAlbum.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle extras = new Bundle();
				extras.putString("user_id", loggedUser.sdir);
				extras.putString("hash_code", loggedUser.hash);
				if (albumId != null) extras.putString("aid", albumId);
				extras.putString("item_type", "SS");
				extras.putBoolean("detail", false);
				extras.putBoolean("public", false);
				extras.putInt("source", 6);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
				return;
			}
		} catch (Exception ex) {}
		Toast.makeText(this, "Your photo failed to be uploaded", Toast.LENGTH_LONG).show();
	}

	/**
	 * Writes the cached bytes of the current picture to a file, registers the file with MediaStore
	 * and records the download. The returned flag is true only once all of that has happened.
	 * Nothing is saved when the bytes aren't cached.
	 */
	private boolean downloadImage(String basicTitle){
		
		boolean failed = false;
		String title = basicTitle;	
		
		if (blogHost!=null && currentEntry != null) {

			String blogOwnership = blogHost;
			
			byte[] bytes = imageCache.getBytes(currentEntry.imageUrl);
			String itemTitle = currentEntry.name;
			if (bytes != null) {
				// The entry's name replaces the given title when it has one.
				if (itemTitle !=null && itemTitle.length() > 0) {
					title = itemTitle;
				}
				
				try {
					int index = currentEntry.fileName.indexOf(".");
					CharSequence nm = null;
					String extension = null;
					// A file name without a dot, or with one only at index 0, keeps the whole name
					// and gets ".jpg". Otherwise the text from the first dot onward is the
					// extension, so "a.b.png" gives "a" and ".b.png".
					if (index <= 0) {
						nm = currentEntry.fileName;
						extension = ".jpg";
					} else {
						nm = currentEntry.fileName.subSequence(0, index);
						extension = currentEntry.fileName.substring(index);
					}
					
					String fileName = BlogAlbum.buildImageFilePath(nm, extension);
					ApiClient.saveBytesToFile(bytes, fileName);
					
					String mimeType = ApiClient.getMimeType(fileName);
					ContentValues values = new ContentValues();
			        	   	
					values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
					values.put(MediaStore.Images.Media.SIZE, bytes.length);
					values.put(MediaStore.Images.Media.TITLE, title);
					values.put(MediaStore.Images.Media.DATA, fileName);
					values.put(MediaStore.Images.Media.DESCRIPTION, "Image downloaded by photoapp");
					// MediaStore expects seconds here, so the millisecond time is divided by 1000.
					values.put(MediaStore.Images.Media.DATE_MODIFIED, (new Date()).getTime()/1000);
								
					// Kept in downloadedUri so the Edit flow can open it and
					// deletePickedFile(false) can remove it later.
					downloadedUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					if (fileName != null) {
						@SuppressWarnings("unused")
						MediaScanner ms = new MediaScanner(context2, fileName);
						ItemApi.recordItemDownloadAsync(blogOwnership, userId, currentEntry.id, currentEntry.fileName, "APP");					
						failed = true;
					}
				} catch (Exception ex) {
		    		AppLog.verbose("insert image exception", ex.toString());
				}
			}
		}
		
		return failed;
	}


	@Override
	protected final void postActionAsync(String item, String itemType) {
		
		// Nothing is sent while a dialog is still set. Only share actions show a dialog; other
		// actions run without one.
		if (progressDialog == null) {
			if (itemType.equals("share")) {
				progressDialog = new ProgressDialog(this);
		        progressDialog.setMessage("Sending Request");
		        progressDialog.setIndeterminate(true);
		        progressDialog.setCancelable(true);
				progressDialog.show();
			}
		        
		    new BlogActionTask(this).execute(item, itemType);
		}	
	}

	@Override
	protected final void postAction(String item, String itemType) {
		
		// Unlike postActionAsync, every action sent this way shows the progress dialog.
		if (progressDialog==null) {
			progressDialog = new ProgressDialog(this);
	        progressDialog.setMessage("Sending Request");
	        progressDialog.setIndeterminate(true);
	        progressDialog.setCancelable(true);
			progressDialog.show();
			
		    new BlogActionTask(this).execute(item, itemType);
		}	
	}
	
	@Override
	protected void onDestroy() {
		
		// The zoomable view is released before the collection hint, and the GIF is stopped so no
		// animation keeps running after the activity is gone.
		if (currentImage!=null && currentImage instanceof ImageViewTouch) {
			((ImageViewTouch)currentImage).release();
		}
		System.gc();
		
		if (currentImage!=null && currentImage instanceof GIFView) {
			((GIFView)currentImage).stopAnimation();
		}
		
		if (items!=null) {
			items.clear();
			items = null;
		}
		
		super.onDestroy();
	}

	/**
	 * Opens the comment list for the current entry; type selects what the list shows. Any
	 * exception is only printed, so the screen simply doesn't open.
	 */
	final void openCommentList(String type) {
		try {
	    	Intent intent = new Intent(this,BlogCommentList.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    	Bundle extras = new Bundle();
			
	    	BlogItem item = buildBlogItem();
			extras.putParcelable("item", item);
			extras.putString("uid", userId);
	    	extras.putString("unm", userName);
			extras.putString("item_id", currentEntry.id);
		
			extras.putString("blog", blogHost);
			extras.putString("type", type);
			
	    	intent.putExtras(extras);
	    	startActivity(intent);		
		} catch (Exception ex){ex.printStackTrace();
		}
	}

	/**
	 * Copies the current entry's fields plus the player's user, type and blog host into a new
	 * item. currentEntry must be set.
	 */
	final BlogItem buildBlogItem() {
		BlogItem item = new BlogItem();
		item.uid = userId;
		item.userName = userName;
		item.thumbUrl = currentEntry.thumbUrl;
		item.type = itemType;
		item.blog = blogHost;
		item.id = currentEntry.id;
		item.imageUrl = currentEntry.imageUrl;
		item.search = currentEntry.search;
		item.privacy = currentEntry.privacy;
		item.description = currentEntry.description;
		
		return item;
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) 
		{
		case R.id.postBT:  
			submitComment();
			break;
			
	    case R.id.more:
	    	if (blogHost!=null && currentEntry != null) {
		    	String uid = userId;
		    	if (uid == null && loggedUser != null) uid = loggedUser.sdir;
		    	// Falls back to the logged-in user's id when no owner id is known.
		    	Uri uri = Uri.parse(blogHost + "/iui/wItem.php?uid=" + uid + "&item=" + currentEntry.id);
		    	Intent intent = new Intent( Intent.ACTION_VIEW, uri );
				startActivity(intent);
	    	}
    		break;
		
	    case R.id.titletag:  	
			showItemMenu(fetchingLayout, userId, currentEntry.id);
			break;
	    
		case R.id.addtagBT:  	
			submitNewTag();
			break;
			
	    case R.id.comment:

	    	showCommentInput();
	 		break; 
	 		
	    case R.id.like:  			
			likeItem();
    		break; 
    		
	    case R.id.share:  			
			showPictureMenu(context2, v, buildBlogItem());
    		break; 
    	    		
	    case R.id.download:  			
			if (!downloadImage("download image")) Toast.makeText(context2, "download image" + " failed to be downloaded.", Toast.LENGTH_LONG).show();
			else Toast.makeText(context2, "download image" + " has been downloaded to your phone.", Toast.LENGTH_LONG).show();
			// The download is the user's to keep: Edit makes, and afterwards deletes, its own copy.
			downloadedUri = null;
			break; 
	    case R.id.picture_info_bar:  			
    		openCommentList("text");		
    		break; 	
    		
	    case R.id.edit:  			

	    	// Edit needs a local copy. If none is left from an earlier step, the picture is
	    	// downloaded first, and a failure stops here with a toast.
	    	if (downloadedUri == null) {
	    		if (!downloadImage("download image")) {
		    		Toast.makeText(context2, "download image"+ " cannot be editted.", Toast.LENGTH_LONG).show();
		    		return;
	    		}
	    	}
	    	
			if (downloadedUri != null) {				
				Intent newIntent = new Intent (this, FeatherActivity.class);
				newIntent.putExtra("API_KEY", "YOUR_AVIARY_API_KEY");
				newIntent.setData(downloadedUri);
		        // The editor's result comes back to onActivityResult under request code 8888.
		        this.startActivityForResult(newIntent, 8888);
			}
    		break; 
    		
	    case R.id.delete:
	    	controlsShowHandler.removeCallbacks(hideRunnable);
	    	
	    	View view = currentImage;
    		
	    	if (currentEntry != null && view != null) {
		    	ChatOptionsQuickAction quickAction = new ChatOptionsQuickAction(view);
		    	quickAction.useSubmenuLayout();
		    	
		    	//add action items into QuickAction
		    	final int [] icons =  {R.drawable.menu_no, R.drawable.menu_yes};
		    	final String [] texts = {"no", "yes"};
		    	// The icons, texts and listeners arrays are matched by index, so "no" only closes
		    	// the menu and "yes" runs the delete.
		    	final View.OnClickListener[] listeners = {new QuickActionShowListener(this, quickAction),
		    											  new DeleteClickListener(this, quickAction)};
		    	
		    	for (int i=0; i<icons.length; i++) {
		    		QuickActionItem item = new QuickActionItem();
		    		item.setTitle(texts[i]);
		    		item.setIcon(getResources().getDrawable(icons[i]));
		    		item.setOnClickListener(listeners[i]);
		    		quickAction.addItem(item);
		    	}
		    	
		    	quickAction.useDefaultBackground();
		    	quickAction.setAnimationMode(3);
		    	quickAction.show();
	    	}
	    	
	    	break; 
		 
		}
	}
    
	// 333: upload form result, 8888: photo editor result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result with data continues the flow. Any other result cleans up the copy that the
		// cancelled step would have used.
		if (resultCode==RESULT_OK && data != null) {
			switch(requestCode) 
			{						
			  case 333:
				  Bundle extras = data.getExtras();
				  String seeCategory = extras.getString("type");
				  String catCode = extras.getString("category");
				  CharSequence title = extras.getString("title");
				  Integer fullSize = 0;
				  boolean originalSize = false;
				  if (extras.containsKey("size")) {
					  fullSize = extras.getInt("size");	
				  
					  // A size of 0 selects the original-size upload; a missing size key keeps the
					  // scaled upload.
					  if (fullSize != null && fullSize.intValue() == 0) {
						  originalSize = true;
					  }
				  }
				  
				  // An upload needs both the edited file and a logged-in user; without them
				  // nothing is sent.
				  if (pickedUri==null || loggedUser == null) break;

				  AppLog.debug("PhotoApp", "here uploadPhoto()" + String.valueOf(originalSize));
				  progressDialog2 = new ProgressDialog(this);
				  progressDialog2.setTitle("Uploading");
				  progressDialog2.setMessage("Uploading, Please Wait");
				  progressDialog2.setIndeterminate(true);
				  progressDialog2.setCancelable(true);
				  progressDialog2.show();
					
				  uploadParams = new Hashtable();
				  String itemCategory = "SS25";
				
				  if (catCode != null) {
					  itemCategory = catCode;
				  }
				  
				  uploadParams.put("i_cat", itemCategory);
				  // With no album id the fixed default album is used; otherwise the id is prefixed
				  // with "u".
				  if (albumId == null) uploadParams.put("album", "u101");	
				  else uploadParams.put("album", "u" + albumId);
				  	
				  long dateModified = httpClient.getDateModified(pickedUri);
				  uploadParams.put("tm", String.valueOf(dateModified));
				  // olditem links the upload to the entry being edited.
				  uploadParams.put("olditem", currentEntry.id);
				  uploadParams.put("uri", pickedUri.toString());
				  uploadParams.put("type", "3");
				  uploadParams.put("itemname", title.toString());
				  uploadParams.put("setting", seeCategory.toUpperCase());
				  
				  String serverUrl = loggedUser.blog + "/blog/uploadIphoneV.php";
				  PhotoUploadTask task = new PhotoUploadTask(this, (byte) 0);
				
				  // The second task argument is "1" for the original size and "0" for the scaled
				  // one.
				  if (originalSize) {
					  task.execute(serverUrl, "1");
				  } else {task.execute(serverUrl, "0");
				  }
				  break;
				  
			  case 8888:
				  // The edited result replaces the downloaded copy, so that copy is deleted before
				  // pickedUri takes the editor's output.
				  deletePickedFile(false);
				  pickedUri = data.getData();
		
				  if (pickedUri!=null) { 				  		
					// The size tag tells the upload form whether and how the picture will be
					// scaled; null means no scaling.
					String size = getImageSizeTag(pickedUri);
					
					Intent intent = new Intent(context2, UploadActivity.class);	
					Bundle extras2 = new Bundle();
					extras2.putInt("type", 4);
					extras2.putString("title", currentEntry.name);
					extras2.putString("tag", size);
					extras2.putString("category", category);

					intent.putExtras(extras2);
				    startActivityForResult(intent, 333);
				  }
				  break;

			}
		} else {
			
			switch(requestCode) 
			{						
			  case 333:
				  // A cancelled upload form removes the edited file; a cancelled editor removes
				  // the downloaded copy.
				  deletePickedFile(true);
				  break;
				  
			  case 8888:
				  deletePickedFile(false);
				  break;
			}
		}
	}

		@Override
		public void onBackPressed() {
			
			// The bitmap is recycled and the GIF stopped before the default back handling finishes
			// the activity.
			if(currentBitmap!=null) {
            	currentBitmap.recycle();
            	currentBitmap = null;
			}
					
			if (currentImage instanceof GIFView) {
				((GIFView)currentImage).stopAnimation();
			}
			
			super.onBackPressed();
		}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// adLayout is null until setContentView has run, so nothing changes before then.
		if (adLayout != null) {
			orientation = newConfig.orientation;
				
			// Landscape (2) hides the ad and goes full screen; portrait (1) restores both. Any
			// other orientation value leaves the current state as it is.
			if (orientation == 2) {adVisible = false;
				adLayout.setVisibility(View.GONE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else if (orientation == 1) {
				adVisible = true;
				adLayout.setVisibility(View.VISIBLE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}
}

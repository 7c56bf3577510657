/*
 * Shows a full-screen, swipeable viewer for a paged list of blog pictures handed in by an Intent.
 * applyIntent reads the starting item, its absolute position, the loaded window of items and the
 * total count. fetchImage asks the shared ImageCache for a picture, and the answer comes back
 * through imageHandler to displayPhoto, which adds a new view to the ViewFlipper, flips to it and
 * drops the old one. Fling gestures call moveBy. moveBy moves position within totalCount, picks
 * the item at position - startIndex and, when that index leaves the loaded window, sets offset and
 * starts ItemListTask. buildListUrl turns offset, userId and libraryKey into a page request.
 */
package com.RalsaRio.main;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.RalsaRio.object.ItemApi;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.MediaScanner;
import com.RalsaRio.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class WallPaperPhotoPlayer extends ItemActionBaseActivity
	implements GestureDetector.OnGestureListener, View.OnClickListener 
{
    ViewFlipper flipper ;
    ArrayList items = null;
    /**
     * Length of one requested page; moveBy also steps offset back by this amount when the user
     * swipes before the loaded window.
     */
    private final int pageSize = 30;
    private final int batchLimit = 20;
    /**
     * Static, so the swipe hint toast is shown once for all instances; displayPhoto clears it
     * after the first picture is displayed.
     */
    public static boolean showTip = true;
    private GestureDetector gestureDetector;
    ImageView currentView;
    ImageView nextView;
    /**
     * Absolute index of the shown item in the whole list of totalCount items, not an index into
     * items.
     */
    protected int position;
    Integer totalCount = 0;
    Integer loadedCount = 0;
    /**
     * Absolute position of items.get(0), so position - startIndex gives the index into items.
     */
    int startIndex = 0;
    private Toast toast = null;
    ApiClient httpClient = new ApiClient(this);
    private String userId;
    private String userName;
    private String indexKey = "";
    private static String mediaType = "SS";
    private String section;
    TextView titleText;
    BlogDetails cachedEntry;
    ClickableImage userLogo;
    String logoUrl;
    /**
     * Bitmap held by the current non-GIF view; it is recycled when a newer picture replaces it and
     * on back or destroy.
     */
    Bitmap currentBitmap=null;
    boolean adVisible = true;
    /**
     * Absolute start of the next page to request; buildListUrl sends it directly or turns it into
     * a page number.
     */
    int offset = 0;
    
    LinearLayout fetchingLayout5;
	ImageView fetchWheel;
	Context context3 = this;
	
	ImageView oldView;
	
	int orientation = 0;
	LinearLayout adLayout;
    
    BlogItem currentItem;
    private LinearLayout likeLayout, commentLayout, shareLayout, downloadLayout;
    LinearLayout userView;
    private Button postButton;
    protected String headerTitle;
    public String libraryKey;
    public String libraryName;
    public String searchKey;
    private EntryCache localStore;
    ImageCache imageLoader;
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	
    /**
     * The logo is keyed by the item's uid, so all items of one user share one cached logo. A
     * cached logo is shown at once, with the profile click listener attached. Otherwise a fetch of
     * logoUrl is started and its result goes to logoHandler.
     */
    private void loadLogo(){
    	AppLog.debug("MEDIAAPP", "logodownloader=" + logoUrl);
    	if (ImageCache.isCached(currentItem.uid)){
    		userView.setVisibility(View.VISIBLE);
    		imageLoader.displayImage(currentItem.uid, 
				userLogo, 4, R.drawable.userlogo, currentItem.uid, userClickListener);
    	}
    	else{
			Message message = Message.obtain(logoHandler);
			imageLoader.fetchImage(currentItem.uid, logoUrl, message);
    	}
    }
	
    final Handler logoHandler = new ImageLoadHandler2(this);
   
    final Handler photoHandler = new AdMessageHandler(this);
    
    /**
     * Moves n items from position, with n = 1 or -1 from onFling, and refreshes everything tied to
     * the current item. Example: startIndex 30, 30 items loaded, position 59, n = 1 gives position
     * 60 and idx 30. That index is past the window, so currentItem stays null, offset becomes 30 +
     * 30 = 60 and a new list is requested. From position 30 with n = -1, idx is -1 and offset
     * becomes 30 - 30 = 0.
     */
    private void moveBy(int n)
    {
		AppLog.debug("MEDIAAPP", "next pos=" + n + ", start=" + startIndex + ", curpos=" + this.position + ", temppos=" + (position + n));
    	if ((position+n) >= 0 && (position+n) < totalCount){
    		position += n;
    		int idx = position - startIndex;
    		AppLog.debug("MEDIAAPP", "idx=" + idx + ", start=" + startIndex);
    		// Cleared first so a target outside the loaded window leaves no stale item; the
    		// per-item block below is then skipped.
    		currentItem = null;
    		if (items.size() > 0 && idx >= 0 && idx < items.size())
    			currentItem = (BlogItem)items.get(idx);
    		// Backward moves slide in from the left and forward moves from the right, so the
    		// animation matches the swipe direction.
    		if (n < 0){
    		    flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
    		    flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
    		}
    		else{
    		    flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
    		    flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
    		}

    		if (currentItem != null)
    		{
    			fetchImage(currentItem.imageUrl);
    			// The logo URL is the thumbnail's host part plus a logo query for the uid. For
    			// example, thumbUrl "H/d/U/F" gives "H/logo.php?s=1&i=U". A marker found at index
    			// 0 or not found at all leaves logoUrl empty.
    			int sPos = currentItem.thumbUrl.indexOf("/d/"); 
    			if (sPos<0)
    				sPos = currentItem.thumbUrl.indexOf("/still.php");
    			if (sPos > 0)
        	    	logoUrl = currentItem.thumbUrl.substring(0, sPos)
        	    		+ "/logo.php?s=1&i=" + currentItem.uid;
        	    else
        	    	logoUrl = "";
    		    // Like and comment counts belong to the previous item, so they are zeroed and the
    		    // info bar is hidden until UserInfoTask refreshes them.
    		    likeCount = 0;
    		    commentCount = 0;
    			likeInfoLayout.setVisibility(View.INVISIBLE);
        		itemName2 = currentItem.userName;
        		cachedEntry = EntryCache.get(currentItem.uid);
        		String url = "", desc = "";
        		// UserInfoTask receives 0 when a cached entry for this user exists and 1 when it
        		// does not.
        		int type = 1;
        		if (cachedEntry != null){
        			url = cachedEntry.link;
        			desc = cachedEntry.description;
        			type = 0;
        		}
    			bindUserInfo(itemName2, url, desc);
        		new UserInfoTask(this, (byte) 0).execute(new Integer[]{type, 1});
        		loadLogo();
    		}
    		if ((idx < 0) || (idx >= items.size()) ){
    			if (idx<0)
    				offset = startIndex - pageSize;
    			else
    				offset = startIndex + loadedCount;
    			AppLog.debug("MEDIAAPP", "need to fetch a new list=" + idx + ", start=" + startIndex + ", newstart=" + offset + ", cnt=" + items.size());
    			try{
    			    new ItemListTask(this, (byte) 0).execute(new String[]{});
    			}
    			catch(Exception ex){
    				
    			}
    			
    		}
    	}
    	else{
    		// The previous toast is cancelled so repeated swipes at either end do not stack up
    		// messages.
    		if (toast != null)
    			toast.cancel();
    		toast = Toast.makeText(context3, "No more picture to show", Toast.LENGTH_SHORT);
    		toast.show();
    	}
    }

    // Shows the image named in the message once it has been fetched.
    static void displayPhoto(WallPaperPhotoPlayer player, Message message) {
    	// The fetching spinner is hidden before the null check, so a failed fetch still clears it.
    	AppLog.debug("MEDIAAPP", "displayphoto pos=" + player.position);
    	player.fetchingLayout5.setVisibility(View.GONE);
    	String imagePath = ((ItemRef) message.obj).itemName;
    	if (imagePath != null) {
    		player.showActionBar();
    		if (player.adVisible)
    			player.adLayout.setVisibility(View.VISIBLE);
    		boolean isGif = ApiClient.isGifUrl(imagePath);
    		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
    		// A GIF plays from its raw bytes in a GIFView and needs no Bitmap, so the previous
    		// bitmap is recycled straight away.
    		if (isGif) {
    			player.nextView = new GIFView(player.context3);
    			player.nextView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    			player.flipper.addView(player.nextView, params);
    			byte[] data = ImageCache.getBytes(imagePath);
    			((GIFView) player.nextView).loadFromBytes(data);
    			player.oldView = player.currentView;
    			if (player.currentBitmap != null) {
    				player.currentBitmap.recycle();
    				player.currentBitmap = null;
    			}
    			if (player.actionBar.getVisibility() != View.VISIBLE)
    				player.showActionBar();
    		}
    		else {
    			// Build.VERSION.SDK is a string, so it is parsed. From API 8 on, the zoomable
    			// ImageViewTouch is used and receives a message from photoHandler; older versions
    			// fall back to a plain ImageView.
    			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
    				player.nextView = new ImageViewTouch(player.context3);
    				Message touchMessage = player.photoHandler.obtainMessage();
    				((ImageViewTouch) player.nextView).setMessage(touchMessage);
    			}
    			else
    				player.nextView = new ImageView(player.context3);
    			player.oldView = player.currentView;
    			Bitmap bitmap = ImageCache.getBitmap(imagePath);
    			// If the cache no longer holds the bitmap, the method returns before the new view
    			// is added, so the flipper keeps showing the old picture.
    			if (bitmap == null)
    				return;
    			player.flipper.addView(player.nextView, params);
    			player.oldView = player.currentView;
    			if (Integer.parseInt(Build.VERSION.SDK) >= 8)
    				((ImageViewTouch) player.nextView).displayBitmap(bitmap);
    			else {
    				player.nextView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    				player.nextView.setImageBitmap(bitmap);
    			}
    			// The old bitmap is recycled only after the new one is already set on the new
    			// view, so the screen never draws a recycled bitmap.
    			if (player.currentBitmap != null) {
    				player.currentBitmap.recycle();
    			}
    			player.currentBitmap = bitmap;
    			player.fetchingLayout.setVisibility(View.VISIBLE);
    		}
    		player.actionBarBottom.setVisibility(View.VISIBLE);
    		((LinearLayout) player.titleText.getParent()).setVisibility(View.VISIBLE);
    		// The position is shown 1-based: position 4 of 120 reads "(5 / 120)".
    		player.titleText.setText(player.headerTitle + " (" + String.valueOf(player.position + 1)
    			+ " / " + player.totalCount + ")");
    		// The new view was added last, so showNext flips to it; the old view is removed
    		// afterwards so only one picture stays in the flipper.
    		player.flipper.showNext();
    		player.flipper.removeView(player.oldView);
    		if (player.oldView instanceof GIFView)
    			((GIFView) player.oldView).stopAnimation();
    		// Releasing the old zoom view and asking for a collection frees the large bitmap
    		// memory before the next fetch.
    		if (player.oldView instanceof ImageViewTouch) {
    			((ImageViewTouch) player.oldView).release();
    			System.gc();
    		}
    		player.currentView = player.nextView;
    		if (showTip) {
    			Toast.makeText(player.context3, "Tap the picture for options. Swipe to previous/next picture", Toast.LENGTH_SHORT).show();
    			showTip = false;
    		}
    	}
    }

    static void requestImage(WallPaperPhotoPlayer player, String imagePath) {
    	player.fetchImage(imagePath);
    }

    static void showComments(WallPaperPhotoPlayer player, String type) {
    	player.openComments(type);
    }
    
    @Override
	protected void postAction(String type, String action) {
    	// A request is sent only while progressDialog is null, so a second call while a dialog is
    	// set does nothing.
    	if (progressDialog == null){
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Sending Request"); 
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.show();
                new SocialActionTask(this).execute(new String[]{type, action});
    	}
    	
	}

	@Override
	protected void postActionAsync(String type, String action) {
    	if (progressDialog == null){
    		// Only share shows a dialog; other actions run in the background without one, but
    		// still only while progressDialog is null.
    		if (action.equals("share")) {
    	        progressDialog = new ProgressDialog(this);
    	        progressDialog.setMessage("Sending Request"); 
    	        progressDialog.setIndeterminate(true);
    	        progressDialog.setCancelable(true);
    	        progressDialog.show();
    		}
            new SocialActionTask(this).execute(new String[]{type, action});
    	}
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches outside child views go to the gesture detector, which calls this activity's
        // listener methods such as onFling.
        return gestureDetector.onTouchEvent(event);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image and entry caches are process-wide singletons; they are created on first use
        // and reused by later instances.
        if (ImageCache.getInstance() == null){
            ImageCache.init(this);
        }
        imageLoader = ImageCache.getInstance();
        if (EntryCache.getInstance() == null)
            EntryCache.init();
        localStore = EntryCache.getInstance();
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null){
        	orientation = getResources().getConfiguration().orientation;
        }
        setContentView(R.layout.wallpaperphotoflipper);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        titleText = (TextView) findViewById(R.id.flippertitle);
        actionBar = (LinearLayout)findViewById(R.id.flipper_action_panel);
        likeInfoLayout = (LinearLayout)findViewById(R.id.picture_info_bar);
        likesLayout = (LinearLayout)findViewById(R.id.likeview);
        userView = (LinearLayout)findViewById(R.id.userview);
        commentInputLayout = (LinearLayout)findViewById(R.id.postLL);
        commentText = (EditTextBack)this.findViewById(R.id.postText);
        commentText.setHideView(commentInputLayout);
        commentsLayout = (LinearLayout)findViewById(R.id.commentview);
        likesCountView = (TextView)findViewById(R.id.likecnt);
        commentCountView = (TextView)findViewById(R.id.commentcnt);
        commentLayout = (LinearLayout)findViewById(R.id.comment);
        commentLayout.setOnClickListener(this);
        likeLayout = (LinearLayout)findViewById(R.id.like);
        likeLayout.setOnClickListener(this);
		likeButton = (TextView)findViewById(R.id.likeLabel);
		postButton = (Button)findViewById(R.id.postBT);
		postButton.setOnClickListener(this);
        shareLayout = (LinearLayout)findViewById(R.id.share);
        shareLayout.setOnClickListener(this);
        downloadLayout = (LinearLayout)findViewById(R.id.download);
        downloadLayout.setOnClickListener(this);
        fetchingLayout = (LinearLayout)findViewById(R.id.more);
        fetchingLayout.setOnClickListener(this);
        likeInfoLayout.setOnClickListener(this);
        fetchingLayout5 = (LinearLayout)findViewById(R.id.fetchingLayout);
        fetchWheel = (ImageView)findViewById(R.id.fetchWheel);
        // initViews has to run before the title tag and add-tag listeners are set, since those two
        // fields are not bound in this method.
        initViews();
        titleTagLayout.setOnClickListener(this);
        addTagButton.setOnClickListener(this);
        adLayout = (LinearLayout)findViewById(R.id.ffmAdLayout);
        gestureDetector = new GestureDetector(this);
        
        ApiClient.showAds(this);

        actionBarBottom = (LinearLayout)findViewById(R.id.userTop);
        userView.setOnClickListener(userClickListener);
        userLogo = (ClickableImage)findViewById(R.id.userLogo);

        // applyIntent runs last because it uses flipper, adLayout and the other views bound above.
        applyIntent(getIntent());
    }
    
    
    View.OnClickListener userClickListener = new UserProfileClickListener2(this);
    
    /**
     * Chooses one of three requests. With a userId, it asks for that user's liked items using page
     * size, offset and uid. With the tags library and a non-null lastId, it searches with lastId
     * as key and indexKey. Otherwise it asks for a gallery page numbered from 1: offset 60 with
     * pageSize 30 gives p = 3. It returns the response text from postFormWithCookieRetry.
     */
    public final String buildListUrl(String lastId){
	    String url = null, query = null;
	    Hashtable params = new Hashtable();
	    if (userId != null){
		    url = "http://www.mediaapp.example/api/fetchLikeList.php";
		    params.put("type", mediaType);
		    params.put("lmt", String.valueOf(pageSize));
		    params.put("stt", String.valueOf(offset));
		    params.put("uid", userId);
		    AppLog.verbose("MEDIAAPP", "uid=" + userId + ", stt=" + offset + ", lmt=" + pageSize + ", type=" + mediaType);
		}
		else if (libraryKey.equals(MediaLibrary.tagsKey) && lastId!=null){
		    url = "http://sch.mediaapp.example/api/fetchBlogItemList.php";
		    params.put("lmt", String.valueOf(pageSize));
		    params.put("stt", String.valueOf(offset));
		    params.put("type", mediaType);
		    params.put("key", lastId);
		    params.put("idx", indexKey);
		}
		else{
			int current = offset / pageSize + 1;
		    url = "http://www.mediaapp.example/api/fetchgalleryItemList.php";
		    params.put("type", mediaType);
		    params.put("p", String.valueOf(current));
		    params.put("s", libraryKey);
	        if (section != null)
	        	params.put("sec", section);
		    AppLog.verbose("MEDIAAPP", "gallery p=" + current + ", s=" + libraryKey);
		}
		query = httpClient.postFormWithCookieRetry(url, "", params, false);
		return query;
	}
    
    /**
     * Also called from onNewIntent, so every field is reset first and the flipper is emptied. A
     * new Intent then replaces the current list and picture instead of adding to them.
     */
    private void applyIntent(Intent intent){
        loggedUser = FFMApp.getUserSettings();
		Bundle bundle = intent.getExtras();
		itemName = "";
		indexKey = "";
		logoUrl = "";
		userId = "";
		itemName2 = "";
        if (bundle != null)
        {
        	searchKey = bundle.getString("key");
        	libraryKey = bundle.getString("library_key");
        	libraryName = bundle.getString("library_name");
        	// pos and start are absolute indexes; offset starts at the window start so the first
        	// page request continues from the shown data.
        	position = bundle.getInt("pos");
        	startIndex = bundle.getInt("start");
            if (bundle.containsKey("index")){
        	    indexKey = bundle.getString("index");
            }
            userId = bundle.getString("uid");
            userName = bundle.getString("uname"); 
        	offset = startIndex;
        	// When no library key is given, the tags library is used, which selects the search
        	// branch in buildListUrl.
        	if (libraryKey == null)
        		libraryKey = MediaLibrary.tagsKey;
        	if (libraryName != null)
        		libraryName = StringUtils.truncateAtWord(libraryName);
        	items = intent.getParcelableArrayListExtra("sslist");
        	if (items == null)
        		items = new ArrayList();
        	loadedCount = items.size();
        	totalCount = bundle.getInt("wallpaper_num");
    	    AppLog.debug("MEDIAAPP", "oncreate mstart=" + startIndex + ", curpos=" + position + ", cnt=" + loadedCount + ", total=" + totalCount);
    	    flipper.setInAnimation(null);
    	    flipper.setOutAnimation(null);
    	    flipper.removeAllViews();
    	    currentView = null;
        	section = bundle.getString("sec");
            
            // The starting item must be in the extras; it is dereferenced right away to build the
            // logo URL.
            currentItem = (BlogItem)bundle.getParcelable("com.RalsaRio.object.BlogItem");
    	    AppLog.debug("MEDIAAPP", "thumb=" + currentItem.thumbUrl);
    	    AppLog.debug("MEDIAAPP", "uid=" + currentItem.uid);
        	int sPos = currentItem.thumbUrl.indexOf("/d/"); 
        	if (sPos<0)
        		sPos = currentItem.thumbUrl.indexOf("/still.php");
        	if (sPos > 0)
        		logoUrl = currentItem.thumbUrl.substring(0, sPos)
        		+ "/logo.php?s=1&i=" + currentItem.uid;
        	else
        		logoUrl = "";
        	itemName2 = currentItem.userName;
        }
        else{
        	// Without extras there is nothing to show, so the activity closes.
        	finish();
        	return;
        }
        
	    flipper.setInAnimation(null);
	    flipper.setOutAnimation(null);
        
        // The title is chosen in this order: the user's likes, then the library name, then the
        // search key.
        if (userName != null)
        	headerTitle = userName + "'s likes";
        else if (libraryName != null)
        	headerTitle = libraryName;
        else
        	headerTitle = searchKey;
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; ads are hidden there and adVisible
        // stops displayPhoto from showing them again.
        if (orientation == 2){
        	adVisible = false;
    		adLayout.setVisibility(View.GONE);
        }
        else{
    		adLayout.setVisibility(View.VISIBLE);
        }
        String url = "", desc = "";
		cachedEntry = EntryCache.get(currentItem.uid);
		int type = 1;
		if (cachedEntry != null){
			url = cachedEntry.link;
			desc = cachedEntry.description;
			// Here a cached entry gives type 0 only if its link or description is non-empty.
			if ((url != null && url.length() !=0) || (desc != null && desc.length()!=0))
				type = 0;
		}
		new UserInfoTask(this, (byte) 0).execute(new Integer[]{type, 1});
		fetchImage(currentItem.imageUrl);
		loadLogo();
		if (cachedEntry != null)
			bindUserInfo(itemName2, url, desc);
		showActionBar();
    }
    
    String itemName2;
    
    
    /**
     * The path is both the cache key and the URL to download. The ItemRef in the message carries
     * the path back, so displayPhoto knows which image arrived.
     */
    private void fetchImage(String imagePath){
		Message msg = Message.obtain(imageHandler);
		ItemRef ref = new ItemRef(this);
		ref.itemId = System.currentTimeMillis();
		ref.itemName = imagePath;
		msg.obj = ref;
    	imageLoader.fetchImage(imagePath, imagePath, msg);
    	fetchingLayout5.setVisibility(View.VISIBLE);
    	// The spinner is shown at once and its wheel animation is started 200 ms later by
    	// PlayerAnimationStarter.
    	fetchingLayout5.postDelayed(new PlayerAnimationStarter(this), 200);
    }
    
    private final Handler imageHandler = new PlayerMessageHandler3(this);
        
	@Override
	public boolean onDown(MotionEvent e) {
    	return false;
	}
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
    		float velocityY) {
    	
    	boolean bResult=true;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Thresholds are in dp and scaled by densityDpi/160. At 320 dpi the minimum swipe is 50
		// px, the allowed vertical drift is 500 px and the minimum speed is 100 px/s.
		final int SWIPE_MIN_DISTANCE = (int)(dm.densityDpi * 25/ 160.0f);
		final int SWIPE_MAX_OFF_PATH = (int)(dm.densityDpi * 250/ 160.0f);
		final int SWIPE_THRESHOLD_VELOCITY = (int)(dm.densityDpi * 50/ 160.0f);
    	try
    	{
    		// Support only horizontal gestures
    		if(Math.abs(e1.getY()-e2.getY()) > SWIPE_MAX_OFF_PATH)
    		{
    			// Too much vertical movement is not treated as a swipe; every other path returns
    			// true, even when no move was made.
    			return false;
    		}
    		// right to left swipe
    		if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
    		{
    			moveBy(1);
    		}
    		// left to right swipe
    		else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
    		{
				moveBy(-1);
    		}
    	}
    	catch(Exception e)
    	{
    		// Any failure during navigation is logged and swallowed, so a bad item cannot end the
    		// gesture handling.
    		AppLog.verbose("GifFrame", e.toString());
    	}
    	return bResult;
    }
    
    @Override
    public void onLongPress(MotionEvent e) {
	    // Long press and single tap both toggle the action bar between shown and hidden.
	    if (actionBar.getVisibility() != View.VISIBLE){
	    	showActionBar();
	    }
	    else{
			hideActionBar(true);
	    }
    }
    
    @Override
    protected void onNewIntent(Intent new_intent) {
    	super.onNewIntent(new_intent);
    	// The activity may be reused for a new Intent, so the new extras are applied in place.
    	applyIntent(new_intent);
    }
    
    @Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	    if (actionBar.getVisibility() != View.VISIBLE){
	    	showActionBar();
	    }
	    else{
			hideActionBar(true);
	    }
    	return false;
	}

	/**
	 * Opens the comment list for the current item; REORDER_TO_FRONT brings an existing comment
	 * screen forward instead of stacking a new one. The argument is passed on as the list type.
	 */
	private void openComments(String guestName) {
		try {
			Intent intent = new Intent(this, BlogCommentList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			Bundle bundle = new Bundle();
			bundle.putParcelable("item", currentItem);
			bundle.putString("uid", currentItem.uid);
			bundle.putString("unm", currentItem.userName);
			bundle.putString("item_id", currentItem.id);
			bundle.putString("blog", currentItem.blog);
			bundle.putString("type", guestName);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	@Override
	public void onClick(View view) { 
        switch (view.getId()) {
        case R.id.download:
        	if (currentItem!=null){
        		// Only bytes already in the image cache are saved; if the picture is not cached,
        		// the tap does nothing.
        		byte[] data = ImageCache.getBytes(currentItem.imageUrl);
        	    String filePath = null;
        	    String title = currentItem.name;
        	    if (data != null){
        		    String title2 = "download image";
        		    if (title.length()>0)
        		        title2 = title;
        		    try{
                        // The name is split at the first dot: "a.b.jpg" gives name "a" and
                        // extension ".b.jpg". No dot, or a dot at index 0, keeps the whole name
                        // and uses ".jpg".
                        int pos = currentItem.fileName.indexOf(".");
                        CharSequence fName;
                        String ext;
                        if (pos<=0){
                        	fName = currentItem.fileName;
                        	ext = ".jpg";
                        }
                        else{
                            fName = currentItem.fileName.subSequence(0, pos);
                            ext = currentItem.fileName.substring(pos);
                        }                
        		        filePath = BlogAlbum.buildImageFilePath(fName, ext);
    		   	        ApiClient.saveBytesToFile(data, filePath);
                        String mimeType = ApiClient.getMimeType(filePath);
    	        		ContentValues values = new ContentValues();
        		        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        		        values.put(MediaStore.Images.Media.SIZE, data.length);  
    	        		values.put(MediaStore.Images.Media.TITLE, title2);
    	        		values.put(MediaStore.Images.Media.DATA, filePath);
    	        		values.put(MediaStore.Images.Media.DESCRIPTION, "Image downloaded by mediaapp"); 
                        // The media store expects the modification time in seconds, so
                        // milliseconds are divided by 1000.
                        values.put(MediaStore.Images.Media.DATE_MODIFIED, new Date().getTime()/1000);
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (filePath!=null){
            		        new MediaScanner(context3, filePath);
            		        Toast.makeText(context3, title2 + " has been downloaded to your phone.", Toast.LENGTH_LONG).show();
            		        ItemApi.recordItemDownloadAsync(currentItem.blog, currentItem.uid, 
            			        currentItem.id, currentItem.fileName, "APP");
                        }
                        else
            		        Toast.makeText(context3, title2 + " failed to be downloaded.", Toast.LENGTH_LONG).show();
        		    }
        		    catch(Exception ex){
        		    	AppLog.verbose("insert image exception", ex.toString());
        			    // If the file write or media store insert fails, the bytes are decoded and
        			    // inserted as a bitmap instead. The collection call first tries to free
        			    // memory for the decode.
        			    try{
        			    	System.gc();
        			        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        			    	if (bm!=null){
        			            MediaStore.Images.Media.insertImage(getContentResolver(), bm, title, null);
        			            bm.recycle();
        		                Toast.makeText(context3, title2 + " has been downloaded to your phone.", Toast.LENGTH_LONG).show();
        		                ItemApi.recordItemDownloadAsync(currentItem.blog, currentItem.uid, 
            			            currentItem.id, currentItem.fileName, "APP");
        			        }
        			    }
        			    catch(Exception e){
                            Toast.makeText(context3, title2 + " failed to be downloaded.", Toast.LENGTH_LONG).show();
        			    }
        			}
        		}    
    		} 
        	break;
        case R.id.share:
        	showPictureMenu(context3, view, currentItem);
        	break;
        case R.id.comment:
        	showCommentInput();
        	break;
        case R.id.like:
        	likeItem();
        	break;
        case R.id.more:
        	if (currentItem!=null){
            	// Opens the item's web page URL in whatever app handles ACTION_VIEW.
            	Uri uri = Uri.parse(currentItem.iuiUrl);
            	startActivity(new Intent(Intent.ACTION_VIEW, uri));
        	}
        	break;
        case R.id.picture_info_bar:
        	openComments("text");
        	break;
	    case R.id.titletag:
		    if (currentItem!=null)
		        showItemMenu(fetchingLayout, currentItem.uid, currentItem.id);
		    break;
	    case R.id.addtagBT:
		    submitNewTag();
		    break;
	    case R.id.postBT:
	    	submitComment();
	    	break;
        default:
            break;
        }
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (adLayout!=null){
	    	orientation = newConfig.orientation ;
	    	// 2 is landscape and 1 is portrait. Landscape hides ads and goes full screen, portrait
	    	// restores both, and any other value changes nothing.
	    	if (orientation == 2){
	    		adVisible = false;
	    		adLayout.setVisibility(View.GONE);
	    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	}
	    	else if (orientation == 1){
	    		adVisible = true;
	    		adLayout.setVisibility(View.VISIBLE);
	    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The bitmap is recycled and the GIF animation stopped before leaving, so neither keeps
		// using memory or running after the screen closes.
		if (currentBitmap!=null){
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (currentView instanceof GIFView){
			((GIFView)currentView).stopAnimation();
		}
		super.onBackPressed();
	}
    
	@Override
	protected void onDestroy() {
		// The same cleanup as on back press, plus releasing the zoom view and dropping the item
		// list so their memory can be collected.
		if (currentBitmap!=null){
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (currentView != null && currentView instanceof ImageViewTouch){
		    ((ImageViewTouch)currentView).release();
		}
		System.gc();
		if (currentView instanceof GIFView){
			((GIFView)currentView).stopAnimation();
		}
		if (items!=null){
			items.clear();
			items = null;
			System.gc();
		}
		super.onDestroy();
	}

	/**
	 * Builds an item from one JSON record; getString throws JSONException if id, uid, file, pre,
	 * size or blog is missing.
	 */
	public static BlogItem parseBlogItem(JSONObject item) throws JSONException {
		BlogItem blogItem = new BlogItem();
        blogItem.id = item.getString("id");
        blogItem.uid = item.getString("uid");
        // A missing name, or the literal string "false", becomes an empty name.
        if (item.has("name") && !item.getString("name").equals("false"))
            blogItem.name = item.getString("name");
        else
            blogItem.name = "";
        blogItem.fileName = item.getString("file");
        String pre = item.getString("pre");
        blogItem.imageUrl = pre + "/" + blogItem.uid + "/" + blogItem.fileName;
        // For video type, the stream URL replaces the extension with .3gp: "clip.mp4" gives
        // "pre/uid/stream_clip.3gp".
        if (mediaType.equals("VD")){
        	int pos = blogItem.fileName.lastIndexOf('.');
        	if (pos > 0)
        	    blogItem.streamUrl = pre + "/" + blogItem.uid + "/stream_" + blogItem.fileName.substring(0, pos) + ".3gp"; 
        	else
        	    blogItem.streamUrl = pre + "/" + blogItem.uid + "/stream_" + blogItem.fileName; 
        }
        // When the image URL contains "/d/" after its start, the thumbnail is the host's still.php
        // for this uid and file. Otherwise the full image URL is used as the thumbnail.
        int pos = blogItem.imageUrl.indexOf("/d/");
        String turl = blogItem.imageUrl;
        if (pos > 0)
        {
        	String host = blogItem.imageUrl.substring(0, pos);
        	turl = host + "/still.php?u=" + blogItem.uid + "&f=" + blogItem.fileName;
        }
        blogItem.thumbUrl = turl;
        blogItem.size = item.getString("size");
    	blogItem.blog = item.getString("blog");
    	// blog is joined to the path without adding a separator.
    	blogItem.iuiUrl = blogItem.blog + "iui/wItem.php?item=" + blogItem.id + "&uid=" + blogItem.uid;
        // The file type is the text after the last dot in upper case, so "x.jpg" gives "JPG". A
        // name with no dot leaves fileType unset.
        pos = blogItem.fileName.lastIndexOf('.');
        if (pos > 0)
        	blogItem.fileType = blogItem.fileName.substring(pos+1).toUpperCase();
        return blogItem;
    }

}

/*
 * Shows a paged grid of pictures, videos or tones fetched from a server, and builds one of four
 * requests from the launch extras: a feed, a user's likes, a tag search or a library listing.
 * handleIntent resets per-launch state, then either starts a LibraryPageTask directly or goes
 * through loadCategory, which picks a size tag for the spinner and decides whether the loaded
 * content has expired. Size tags per media type sit in static maps shared by every instance and
 * are refreshed by fetchItemKeys. Images come back from ImageCache as messages on uiHandler. A
 * VIEW intent with the custom scheme skips the grid entirely: onCreate fetches one file,
 * downloadWallpaper saves it and registers it with MediaStore, and the activity finishes.
 */
package com.RalsaRio.main;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.object.ItemApi;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.MediaScanner;
import com.RalsaRio.util.StringUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// grid of pictures, videos or tones, loaded by size tag, search key, library or user likes;
// also downloads a single wallpaper when launched from an ffmwp:// link
public class WallpaperList extends MainActionBaseBar {
    
    // size options for a specified type of media
    static HashMap sizeOptions = new HashMap();
    // title for each type of media
    private static final HashMap categoryLabels = new HashMap();
    
    /**
     * Millis of the last successful size-tag fetch per media type. Starting at 0 makes the elapsed
     * time in handleIntent huge, so the first visit for a type always refetches.
     */
    private static HashMap lastFetchTimes = new HashMap();
    
    /**
     * Keyed by the integer task type, so lookups must pass an int, not a string; updateTitle reads
     * it for tag-based lists.
     */
    private static HashMap manageTitles = new HashMap();
    /**
     * Keyed by the number as a string, because it is compared with libraryKey. When taskType is 1
     * and the key matches, this label replaces libraryName, and updateTitle shows it without the
     * range counts.
     */
    private static HashMap feedTitles = new HashMap();
    
    static {
    	
    	// Empty arrays mean no size tags are known yet; handleIntent treats length 0 as a reason
    	// to fetch.
    	sizeOptions.put("SS", new String[0]);
    	sizeOptions.put("VD", new String[0]);
    	sizeOptions.put("RT", new String[0]);
    	
    	categoryLabels.put("SS", "Pictures");
    	categoryLabels.put("VD", "Videos");
    	categoryLabels.put("RT", "Tones");
    	
    	lastFetchTimes.put("SS", (long)0);
    	lastFetchTimes.put("VD", (long)0);
    	lastFetchTimes.put("RT", (long)0);
    	
    	manageTitles.put(2, "Select");
    	manageTitles.put(3, "Search");
    	manageTitles.put(5, "Search");
    	manageTitles.put(4, "FFM");
    	
        feedTitles.put(String.valueOf(1), "Picture Feed");
        feedTitles.put(String.valueOf(4), "My Likes");
        feedTitles.put(String.valueOf(3), "Pictures you may like");
        feedTitles.put(String.valueOf(5), "Similar Picked Pictures");
    	
    }
    
    // copy the page of 30 items that holds the given position into pageItems
    // and return the index of the first item of that page
    static int loadPage(WallpaperList list, int position) {
    	if(list.items != null) {
    		// Integer division rounds down to a multiple of 30. For example, position 47 gives 30,
    		// so the page covers items 30 to 59.
    		int pageStart = position / 30 * 30;
    		if(pageStart < 0) {
    			pageStart = 0;
    		}
    		int pageEnd = pageStart + 30;
    		// Clamped to the list size: with 40 items and position 47, the page holds items 30 to
    		// 39. A start beyond the list adds nothing but is still returned.
    		if(pageEnd > list.items.size()) {
    			pageEnd = list.items.size();
    		}
    		list.pageItems = new ArrayList();
    		if(list.pageItems != null) {
    			for(int i = pageStart; i < pageEnd; ++i) {
    				list.pageItems.add((BlogItem) list.items.get(i));
    			}
    			return pageStart;
    		}
    	}
    	// Returned when items is null, which a caller cannot tell apart from a page that starts at
    	// 0.
    	return 0;
    }
    
    /**
     * Linear search using equals, returning the first matching index. It returns -1 for a null
     * array, a null string or no match, and callers treat -1 as "not found".
     */
    private static int indexOfString(String[] array, String str) {
        int i;
        if(array == null || str == null) {
        	return -1;
        }
        for(i = 0; i < array.length; ++i) {
            if(str.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }
    
    // build a blog item from one entry of the server list
    static BlogItem parseItem(WallpaperList list, JSONObject object) throws JSONException {
    	// Any missing required field (id, uid, file, pre, size, blog, or thm for videos and tones)
    	// makes getString throw JSONException, and that goes to the caller.
    	BlogItem item = new BlogItem();
    	item.id = object.getString("id");
    	item.uid = object.getString("uid");
    	// A name whose string value is "false" is treated as absent and stored as empty.
    	if(object.has("name") && !object.getString("name").equals("false")) {
    		item.name = object.getString("name");
    	} else {
    		item.name = "";
    	}
    	item.fileName = object.getString("file");
    	String prefix = object.getString("pre");
    	// The full file URL is prefix/uid/file, and every other URL for the item is built from the
    	// same prefix and uid.
    	item.imageUrl = prefix + "/" + item.uid + "/" + item.fileName;
    	item.type = list.mediaType;
    	if(list.mediaType.equals("VD")) {
    		int extIndex = item.fileName.lastIndexOf('.');
    		// Swaps the extension for .3gp: "clip.mp4" gives stream_clip.3gp in the same folder. A
    		// name with no dot, or only a leading dot, keeps its whole name after stream_.
    		if(extIndex > 0) {
    			item.streamUrl = prefix + "/" + item.uid + "/stream_" + item.fileName.substring(0, extIndex) + ".3gp";
    		} else {
    			item.streamUrl = prefix + "/" + item.uid + "/stream_" + item.fileName;
    		}
    		item.thumbUrl = prefix + "/" + item.uid + "/" + object.getString("thm");
    		item.size = object.getString("size");
    	} else if(list.mediaType.equals("RT")) {
    		item.thumbUrl = prefix + "/" + item.uid + "/" + object.getString("thm");
    	} else {
    		// Pictures have no thumb field. The thumb is a script URL built from the part of the
    		// image URL before the first "/d/". If that marker is missing, or sits at index 0, the
    		// full image URL is used as the thumb.
    		int dirIndex = item.imageUrl.indexOf("/d/");
    		String fileUrl = item.imageUrl;
    		if(dirIndex > 0) {
    			String serverUrl = item.imageUrl.substring(0, dirIndex);
    			item.thumbUrl = serverUrl + "/still.php?u=" + item.uid + "&f=" + item.fileName;
    		} else {
    			item.thumbUrl = fileUrl;
    		}
    	}
    	// Read for every media type, so a missing size throws for pictures and tones too; for
    	// videos it overwrites the value set above with the same field.
    	item.size = object.getString("size");
    	String blogUrl = item.blog = object.getString("blog");
    	// Appended straight onto the blog value, so any separator must already be part of that
    	// value. appVersion is sent as v.
    	item.iuiUrl = blogUrl + "iui/wItem.php?item=" + item.id + "&uid=" + item.uid + "&v=" + list.appVersion;
    	int dotIndex = item.fileName.lastIndexOf('.');
    	// Upper-cased text after the last dot: "a.jpg" gives "JPG". It is left unset when there is
    	// no dot or the dot is first.
    	if(dotIndex > 0) {
    		item.fileType = item.fileName.substring(dotIndex + 1).toUpperCase();
    	}
    	return item;
    }
	
	// populate the sizeOptions hashtable
	// first get a list of size tags
	// read these items from mobile server
	// parse the response json
	private Boolean fetchItemKeys(String mediaType) {
		// Returns false on a null type, a null response, a status other than OK after trimming, or
		// any exception during parsing. Only success updates the maps.
		String apiUrl;
		String jsonStr;
		Hashtable postParams;
		Integer i;
		
		if(mediaType == null) {
			return false;
		}
		
		// The media type is passed as the c query parameter; the form itself is posted empty.
		apiUrl = "http://mmm.media-app.example/api/fetchItemKeyList.php?" + "c=" + mediaType;
		postParams = new Hashtable();
		jsonStr = apiClient.postFormWithCookie(apiUrl, "", postParams, false);
		if(jsonStr == null) return false;
		
		try {
			JSONObject json = new JSONObject(jsonStr);
        	String status = json.getString("sts");		
        	
        	if(status.trim().equals("OK")) {
        		
        		String[] sizeTags;
        		Integer rescount;
        		
        		JSONArray filearr = json.getJSONArray("list");
        		// The "more" cursor is stored per instance, while the tags themselves go into the
        		// static map shared by every instance.
        		moreCursors.put(mediaType, json.getString("more"));
        		
        		// keep at most 100 size tags
        		rescount = filearr.length();
        		// At most 100 tags are copied; any further entries in the list are ignored.
        		if(rescount > 100) {
        			rescount = 100;
        		}
        		sizeTags = new String[rescount];
        		for(i = 0; i<rescount;++i) {
        			sizeTags[i] = (String)filearr.getString(i);
        		}
        		sizeOptions.put(mediaType, sizeTags);
        		// The time is stamped only on success, so a failed fetch leaves the old time, and
        		// the next handleIntent tries again.
        		Long curTime = System.currentTimeMillis();
        		lastFetchTimes.put(mediaType, curTime);
        		return true;
             }
		} catch (Exception e) {}

	    return false;
	}
	
	/**
	 * A static bridge so helper classes can reach the private fetch.
	 */
	static Boolean loadItemKeys(WallpaperList list, String mediaType) {
		return list.fetchItemKeys(mediaType);
	}
	
	// build the list request for the current mode and post it to the server
	static String requestItemList(WallpaperList list, String key) {
		// The branch order decides the mode. Feed (taskType 1) wins over likes, likes win over tag
		// search, and everything else is a library listing. The page size 30 matches loadPage.
		Hashtable postParams = new Hashtable();
		UserSession session = FFMApp.getUserSettings();
		String apiUrl;
		// The feed request sends the offset, the user dir when a session exists, and the library
		// key as flw. Item id and uid are sent only when non-null.
		if(list.taskType == 1) {
			apiUrl = "http://www.media-app.example/api/fetchFollowGrid.php";
			postParams.put("type", list.mediaType);
			postParams.put("lmt", String.valueOf(30));
			postParams.put("stt", String.valueOf(list.startIndex));
			if(session != null) {
				postParams.put("uid", session.sdir);
			}
			postParams.put("flw", String.valueOf(list.libraryKey));
			if(list.itemId != null) {
				postParams.put("item_id", list.itemId);
			}
			if(list.itemUid != null) {
				postParams.put("item_uid", list.itemUid);
			}
			postParams.put("stt", String.valueOf(list.startIndex));
		} else if(list.likeUid != null) {
			apiUrl = "http://www.media-app.example/api/fetchLikeList.php";
			postParams.put("type", list.mediaType);
			postParams.put("lmt", String.valueOf(30));
			postParams.put("stt", String.valueOf(list.startIndex));
			postParams.put("uid", list.likeUid);
		} else if(list.libraryKey.equals(MediaLibrary.tagsKey) && key != null) {
			apiUrl = "http://sch.media-app.example/api/fetchBlogItemList.php";
			postParams.put("lmt", String.valueOf(30));
			postParams.put("stt", String.valueOf(list.startIndex));
			postParams.put("type", list.mediaType);
			postParams.put("idx", list.searchIndex);
			AppLog.debug("FFM", "search key=" + key);
			postParams.put("key", key);
		} else {
			// The library listing pages by pageNumber, not startIndex. The section is sent only
			// when the intent supplied one.
			apiUrl = "http://www.media-app.example/api/fetchgalleryItemList.php";
			postParams.put("type", list.mediaType);
			postParams.put("p", String.valueOf(list.pageNumber));
			postParams.put("s", list.libraryKey);
			AppLog.debug("FFM", "library key=" + list.libraryKey + ", page=" + list.pageNumber);
			if(list.sectionKey != null) {
				postParams.put("sec", list.sectionKey);
			}
		}
		AppLog.debug("FFM", "wallpaperlist request=" + apiUrl);
		// Returns the raw response text from the client, which LibraryPageTask parses.
		return list.apiClient.postFormWithCookie(apiUrl, "", postParams, false);
	}
	
	
    public boolean gridLoaded = false;
    /**
     * Every item parsed so far; loadPage copies 30-item slices of it into pageItems.
     */
    ArrayList items = null;
    ArrayList pageItems = null;
    
    // items for adapter, page by page
    ArrayList adapterItems = null;
    
    /**
     * Shown as "of N" in the title; reset to 0 whenever content expires.
     */
    Integer totalCount = 0;
    /**
     * Offset sent as stt; reset to 0 on expiry and before a direct library load.
     */
    Integer startIndex = 0;
    /**
     * Set to 0 by handleIntent, so a new intent for the same key still counts as expired in
     * loadCategory.
     */
    long lastLoadTime = 0;
    String mediaType = "SS";
    
    WallpaperItemAdapter wallpaperAdapter;
    GridView gridView;
    ImageCache imageLoader;
    
    /**
     * Built in onCreate as twice the screen width by the height. For example, 480 by 800 gives
     * "960x800", which is matched against the picture size tags.
     */
    private String screenSizeTag;
    
    /**
     * The size tag of the loaded content; loadCategory compares it with the requested key to
     * decide whether to reload.
     */
    String sizeTag;
    private TextView titleView;
    private Spinner categorySpinner;
    
    LinearLayout fetchingLayout6;
    ImageView fetchWheel;
    private TextView searchKeyView;
    
    /**
     * Sent as idx in search requests; cleared on every intent.
     */
    String searchIndex = "";
    String searchKey;
    String libraryKey;
    String libraryName;
    
    String likeUid;
    String likeUserName;
    String sectionKey;
    
    String itemUid;
    String itemId;
    
    int pageNumber = 1;
    
    private ImageView searchButton;
    private ImageView listOptionsButton;
    
    private LinearLayout searchButtonLayout;
    
    /**
     * Per media type, the "more" value from the last size-tag response.
     */
    private HashMap moreCursors = new HashMap();
    /**
     * Built during field initialisation, before onCreate runs.
     */
    ApiClient apiClient = new ApiClient(this);
    Boolean hasMorePages = false;
    /**
     * Pixel sizes passed to ImageCache.displayImage for each cell, set in onCreate from dp values.
     */
    int imageRadiusPx = 0;
    int imageHeightPx = 0;
    private Integer backgroundColor;
    
    /**
     * From the "manage" extra, defaulting to 2. 1 is a feed, 2 and 4 show the size spinner, and 3
     * and 5 show the search text.
     */
    int taskType;
    
    // launched from web http browser to download a file
    boolean launchedFromUri = false;
    private String savedFilePath = null;
    
    // for downloading wallpapers
    private String downloadTitle = null;
    
    private String downloadUrl = null;
    
    /**
     * Created in every onCreate but shown only in download mode; downloadWallpaper dismisses it
     * and drops it.
     */
    private ProgressDialog progressDialog4;
    
    /**
     * Sent with item page URLs; a literal fallback is used when the package lookup fails.
     */
    String appVersion;
    
    /**
     * Taken from path segments 4 and 5 when the download URI has more than five segments,
     * otherwise empty. They are passed on when recording the download.
     */
    private String shareUid;
    private String shareItemId;
    
    /**
     * Receives image-ready messages; it is created in the constructor so it exists before any
     * queueImageLoad.
     */
    private Handler uiHandler;
	
    /**
     * Listeners are made once per instance, holding this activity; handleIntent attaches them to
     * the buttons.
     */
    public WallpaperList() {
        super();
        
        uiHandler = new ListMessageHandler(this);
        photoListener = new ItemClickListener(this);
        searchListener = new SearchClickListener(this);
        optionsListener = new FollowListClickListener2(this);
        
    }
    
    View.OnClickListener photoListener;
    View.OnClickListener searchListener;
    View.OnClickListener optionsListener;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		context = this;
		try {
			appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "1.21";
		}
    	// ImageCache is set up once per process. Its screen size and density are read below, so
    	// this must come first.
    	if(ImageCache.getInstance() == null) {
    		ImageCache.init(this);
    	}
		imageLoader = ImageCache.getInstance();
    	
    	progressDialog4 = new ProgressDialog(this);
    	
    	if(progressDialog4 != null) {
    		
    		String intentScheme = this.getIntent().getScheme();
        	
        	// Download mode requires both the custom scheme and ACTION_VIEW; the intent data is
        	// then used without a null check.
        	if(intentScheme != null && intentScheme.equals("ffmwp") && Intent.ACTION_VIEW.equals(this.getIntent().getAction())) {
        		String jStr = "";
        		Uri intentData = this.getIntent().getData();
        		String hostStr = intentData.getHost();
        		List<String> pathList = intentData.getPathSegments();
        		
        		int pathLen = pathList.size();
        		// With no path segments there is no title or file to fetch, so the activity
        		// closes.
        		if(pathLen == 0) {
        			finish();
        			return;
        		}
        		// Joins every segment but the last. For /a/b/c/My+Title, the URL path is /a/b/c
        		// and the title is "My Title".
        		for(int pi = 0;pi<pathLen-1;++pi) {
        			jStr += "/" + pathList.get(pi);
        		}
        		
        		shareUid = "";
        		shareItemId = "";
        		
        		if(pathLen > 5) {
        			shareUid = pathList.get((int)(3));
        			shareItemId = pathList.get((int)(4));
        		}
        		
        		downloadUrl = "http://" + hostStr + jStr;
        		
        		// the last path segment is the title
        		downloadTitle = pathList.get(pathLen-1);
        		
        		downloadTitle = downloadTitle.replace('+', ' ');
            	
    	        progressDialog4.setTitle("Download Wallpaper");
    	        progressDialog4.setMessage("Downloading " + downloadTitle + ", Please Wait");
    	        progressDialog4.setIndeterminate(true);
    	        progressDialog4.setCancelable(false);
    	        progressDialog4.show();
    	        
    	        launchedFromUri = true;
    	        
    	        // A cached file is saved at once; otherwise a fetch is queued through uiHandler
    	        // with position 0.
    	        if(!ImageCache.isCached(downloadUrl)) {
    	        	queueImageLoad(downloadUrl, 0);
    	        } else {
    	        	downloadWallpaper();
    	        }
    	        
    	        // skip initialization of wallpaper list in this situation
    	        return;
        	}
        	
        }
        
        // hide the window title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The user's background colour from private preferences, with a resource colour as the
        // default.
        SharedPreferences settings = getSharedPreferences("RalsaRio", Context.MODE_PRIVATE);
        backgroundColor = settings.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
        
        screenSizeTag = String.valueOf(ImageCache.screenWidth*2) + "x" + String.valueOf(ImageCache.screenHeight);
        hasMorePages = false;
        
        // Converts dp to px with rounding: 100dp at density 1.5 gives (int)150.5, which is 150.
        imageRadiusPx = (int) (100.0F * ImageCache.density + 0.5F);
        imageHeightPx = (int) (83.0F * ImageCache.density + 0.5F);
        
        setContentView(R.layout.blogitem_list);
        initMainBar();
        
        fetchingLayout6 = (LinearLayout) findViewById(R.id.fetchingLayout);
        fetchWheel = (ImageView) findViewById(R.id.fetchWheel);
        titleView = (TextView) findViewById(R.id.blogitemListTitle);
        searchButton = (ImageView) findViewById(R.id.searchButton);
        listOptionsButton = (ImageView) findViewById(R.id.listoptions);
        
        categorySpinner = (Spinner) findViewById(R.id.blogitem_category);
        searchKeyView = (TextView) findViewById(R.id.blogitem_searchKey);
        
        // Without the spinner or the search text the screen cannot work, so it closes.
        if(categorySpinner == null
        	|| searchKeyView == null) {
			finish();
			return;
        }
        
        searchButtonLayout = (LinearLayout) findViewById(R.id.searchButtonLayout);
        
        ApiClient.showAds(this);
        
        handleIntent(this.getIntent());
    	
    }
    
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        handleIntent(newIntent);
    }
	
	// load items based on intent data
	private void handleIntent(Intent handlingIntent) {

		// Without extras, the previous libraryKey, likeUid, mediaType and taskType are kept.
		Bundle extras = handlingIntent.getExtras();
        String key = "";
		// These are reset on every intent so values from an earlier launch do not leak into the
		// new request.
		searchIndex = "";
		itemUid = "";
		itemId = "";
		pageNumber = 1;
		String typeValue = "";
        if (extras != null) {
        	if (extras.containsKey("type")) {
                typeValue = extras.getString("type");
            }
            if (extras.containsKey("key")) {
            	key = extras.getString("key");
            }
            if (extras.containsKey("index")) {
            	searchIndex = extras.getString("index");
            }
            searchKey = key;
            libraryKey = (String)extras.getString("library_key");
            libraryName = (String)extras.getString("library_name");
            // Likes mode is chosen only by the uid extra; otherwise it is cleared so an earlier
            // user's likes are not reloaded.
            if(extras.containsKey("uid")) {
            	likeUid = extras.getString("uid");
            	likeUserName = extras.getString("uname");
            } else {
            	likeUid = null;
            	likeUserName = null;
            }
            if(extras.containsKey("item_id")) {
            	itemId = extras.getString("item_id");
            }
            if(extras.containsKey("item_uid")) {
            	itemUid = extras.getString("item_uid");
            }
            sectionKey = extras.getString("sec");
            
            // A missing library key means the tags library, which routes to size tags or search.
            if(libraryKey == null) {
            	libraryKey = MediaLibrary.tagsKey;
            }
            if(libraryName != null) {
            	libraryName = (String)StringUtils.truncateAtWord(libraryName);
            }
            
            // A media type is required; without one the screen closes.
            if(typeValue == null || typeValue.length() == 0) {
            	finish();
            	return;
            } else {
            	mediaType = typeValue;
            }
            
            // determine who launched this activity
            Integer manageType = extras.getInt("manage");
            if(manageType != null && manageType.intValue() > 0) {
            	taskType = manageType.intValue();
            } else {
            	taskType = 2;
            }
            
            // if from a feed
            if(taskType == 1) {
            	if(feedTitles.containsKey(libraryKey)) {
            		libraryName = (String) feedTitles.get(libraryKey);
            	}
            }
            
            AppLog.debug("FFM", "task="+taskType+", key=" 
            		+ libraryKey 
            		+ ", name=" + libraryName);
        }

	    // set the media type for the spinner options
	    if(!sizeOptions.containsKey(typeValue)) {
	    	// An unknown type uses the picture size tags for the spinner, while mediaType keeps
	    	// the value from the extra.
	    	typeValue = "SS";
	    }
	    
	    // Fresh lists for each intent; the adapter below is rebuilt over the new adapterItems.
	    items = new ArrayList();
	    adapterItems = new ArrayList();
	    lastLoadTime = 0;
	    
	   	wallpaperAdapter = new WallpaperItemAdapter(this, this, adapterItems, (byte) 0);
	
	    // check if views have been initialized
	   	gridView = (GridView) findViewById(R.id.gridview);
	    
	   	if(wallpaperAdapter == null || gridView == null) {
	   		finish();
	   		return;
	   	}
	   	
	   	gridView.setAdapter(wallpaperAdapter);
	    
	    // add click listener to the option lists
		searchButton.setOnClickListener(searchListener);
		listOptionsButton.setOnClickListener(optionsListener);
		
		RelativeLayout itemListBgLayout = (RelativeLayout) findViewById(R.id.itemlistLayout);
		if(itemListBgLayout != null && backgroundColor != null) {
			itemListBgLayout.setBackgroundColor(backgroundColor);
		}
		
		if(gridView != null && backgroundColor != null) {
			gridView.setBackgroundColor(backgroundColor);
		}
		
		gridView.setOnScrollListener(new ListScrollListener(this));
		
	    // Likes and non-tag libraries skip size tags. They hide the spinner and search text, start
	    // the loading animation after 100 ms, and fetch from offset 0.
	    if(likeUid != null || !libraryKey.equals(MediaLibrary.tagsKey)) {
	    	categorySpinner.setVisibility(View.GONE);
	    	searchKeyView.setVisibility(View.GONE);
	    		    	
	    	try {
	    		if(gridView != null) {
		    		gridView.postDelayed(new SafeListAnimationStarter(this), 100);
	    		}
	    		
	    	} catch (ClassCastException e)
	    	{
	    		
	        } catch (Exception e) {
	        	
	        }
	        
	        // download from JSON data stored in the server
	    	startIndex = 0;
		    try {
		        new LibraryPageTask(this, (byte) 0).execute(new String[0]);
		    } catch (Exception e) {
		    	AppLog.verbose("itemlist downloader exception", e.toString());
		    }
	    	
	    } else {
	    	
		    // only show the spinner option when loading from tags
	    	
		    if(taskType == 2 || taskType == 4) {
		    	
		    	// Default mode (2) hides the search button; mode 4 keeps it.
		    	if(taskType == 2 && searchButtonLayout != null) {
		    		searchButtonLayout.setVisibility(View.GONE);
		    	}
		    	
		    	// The type is always one of the three keys here, so the stored time exists.
		    	long timePassed = System.currentTimeMillis() - (Long) lastFetchTimes.get(typeValue);
		    	
		    	// reload the size tags if missing or older than a day
		    	if(sizeOptions.get(typeValue) == null
		    		|| ((String[])sizeOptions.get(typeValue)).length <= 0
		    		|| timePassed > (long)(24 * 3600 * 1000)) {
		    		fetchingLayout6.postDelayed(new ListAnimationStarter(this), 100);
			        new NetworkCheckTask(this, (byte) 0).execute(new String[]{typeValue, key});
			        
			        // update title
			        updateTitle();
			        return;
		    	}
		    }
		    
		    // The cached size tags are fresh, so the category loads straight away.
		    loadCategory(typeValue, key);
		    
        }
        
	}
	
	
	void queueImageLoad(String largeImageUrl, int position) {
		// The message carries the URL as its label and the grid position, so handleImageMessage
		// can find the cell once the image arrives.
		Message msg = Message.obtain(uiHandler);
		PendingItem obj = new PendingItem(this, (byte) 0);
		obj.label = largeImageUrl;
		obj.position = position;
		msg.obj = obj;
		imageLoader.fetchImage(largeImageUrl, largeImageUrl, msg);
    }
	
	/**
	 * A static bridge so helper classes can queue image loads.
	 */
	static void requestImage(WallpaperList list, String imageUrl, int position) {
		list.queueImageLoad(imageUrl, position);
	}
	
    /**
     * For modes 2 and 4, fills the spinner with the type's size tags and chooses the key.
     * Reloading happens only when the key or type changed, or the content is older than 12 hours.
     */
    final void loadCategory(String typeValue, String key) {

    	// check if we must update the size options
	    if (taskType == 4
	    	|| taskType == 2) {
	        categorySpinner.setVisibility(View.VISIBLE);
	        searchKeyView.setVisibility(View.GONE);
	        
	        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, (String[]) sizeOptions.get(typeValue));
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        categorySpinner.setAdapter(adapter);
	        
	        int sizeTagIndex = -1;
	        if(sizeTag != null 
	        	&& mediaType != null 
	        	&& mediaType.equals(typeValue)) {
	        	// On the same media type, the size already chosen wins over the passed key.
	        	key = sizeTag;
	        	sizeTagIndex = indexOfString((String[]) sizeOptions.get(typeValue), sizeTag);
	        }
	        
	        if(sizeTagIndex < 0) {
	        	
	        	// Pictures preselect the tag equal to screenSizeTag. For tags
	        	// {"640x960","960x800"} and screen tag "960x800", the index is 1.
	        	if(typeValue.equals("SS")) {
		        	// select the best size for the phone screen
	            	sizeTagIndex = indexOfString((String[]) sizeOptions.get(typeValue), screenSizeTag);
		        } else {
		        	sizeTagIndex = 0;
		        }
	        	
	        	AppLog.verbose("sizetag="+sizeTagIndex, screenSizeTag);
	        	
	        	if(sizeTagIndex >= 0 
	        		&& sizeTagIndex < ((String[]) sizeOptions.get(typeValue)).length) {
	        		key = ((String[]) sizeOptions.get(typeValue))[sizeTagIndex];
	        	} else {
	        		// With no matching tag the first tag is used as the key, and the index stays
	        		// -1, so no selection is set.
	        		key = ((String[]) sizeOptions.get(typeValue))[0];
	        	}
	        	
	        }
	        
	        if(sizeTagIndex >= 0 && sizeTagIndex <= adapter.getCount()) {
	        	categorySpinner.setSelection(sizeTagIndex);
	        }
	        
	    } else if (taskType == 5
	    	|| taskType == 3) {
	        categorySpinner.setVisibility(View.GONE);
	        searchKeyView.setVisibility(View.VISIBLE);
	        // Search modes show the query text in place of the spinner.
	        searchKeyView.setText("search result: \"" + key + "\"");
	    } else if (taskType == 1) {
	        categorySpinner.setVisibility(View.GONE);
	    }
	    
	    // if size is the same, and media type changes
	    // we must also reload
	    boolean contentExpired = false;
	    // The same key and type reload only after 12 hours (43,200,000 ms); a different key or
	    // type is adopted and always reloads.
	    if(key.equals(sizeTag) 
	    	&& typeValue.equals(mediaType)) {
	    	
	    	long timePassed = System.currentTimeMillis() - lastLoadTime;
	    	if(timePassed > 12 * 3600 * 1000) {
	    		AppLog.verbose("content expired="+timePassed, "ok");
	    		contentExpired = true;
	    	}
	    	
	    } else {
	    	mediaType = typeValue;
	    	sizeTag = key;
	    	contentExpired = true;
	    }
	    
		// A reload starts from the first item with no count.
		if(contentExpired) {
	    	startIndex = 0;
	    	totalCount = 0;
	    }
	
		// title must be changed even if not reloading the category
	    updateTitle();
	    
	    searchKey = key;
		
	    // Expired content starts a page fetch and shows the loading animation after 100 ms.
	    // Otherwise the wheel is hidden and the adapter is refreshed with the current items.
	    if(contentExpired) {
		    try {
		        new LibraryPageTask(this, (byte) 0).execute(new String[0]);
		    } catch (Exception e) {
		    	AppLog.verbose("itemlist downloader exception", e.toString());
		    }
		    
		    AppLog.debug("FFM", "start the wheel");
		    
			try {
				if(gridView != null) {
					gridView.postDelayed(new ListLoadingAnimationStarter(this), 100);
				}
				
			} catch (ClassCastException e) {
	    		
	        } catch (Exception e) {
	        	AppLog.verbose("gridview postdelay exception", e.toString());
	        }
	        
	    } else {
	    	if(fetchingLayout6 != null && fetchingLayout6.getVisibility() != View.GONE) {
		 		fetchingLayout6.setVisibility(View.GONE);
		 	}
	    	wallpaperAdapter.notifyDataSetChanged();
	    }
	    
	    // The listener is replaced on each call and attached after the selection has been set.
	    categorySpinner.setOnItemSelectedListener(new CategorySelectionListener(this));
	    
	}
    
    final void downloadWallpaper() {
    	
		// download the file
    	String downloadFileName;
    	// The file name is the text after the last '/'. For .../pic.one.jpg it is "pic.one.jpg",
    	// and the split below at the first '.' gives title "pic" and extension ".one.jpg".
    	int downloadUrllen = downloadUrl.lastIndexOf("/");
    	downloadFileName = downloadUrl.substring(downloadUrllen+1);
		CharSequence composedTitle = downloadFileName;
		
		String imageUrl = downloadUrl;
		String newTitle = downloadTitle;
		
		// the actual local phone filename of the downloaded image
        savedFilePath = null;
        // Bytes come from the image cache; with none, nothing is saved, savedFilePath stays null
        // and the activity finishes.
        byte[] imageData = ImageCache.getBytes(imageUrl);
        
        // save the image and add it to the phone media database
        if(imageData != null && composedTitle != null) {
        	String previewTitle = "download image";
        	if(newTitle != null && newTitle.length() > 0) previewTitle = newTitle;
        	
        	try {
        		
        		String separator = ".";
	        	int index = downloadFileName.indexOf(separator);
	        	String ext;
	        	
	        	// With no dot, or a leading dot, the whole name is the title and ".jpg" is
	        	// assumed.
	        	if(index <= 0) {
	        		ext = ".jpg";
	        	} else {
	        		composedTitle = downloadFileName.subSequence(0, index);
	        		ext = downloadFileName.substring(index);
	        	}
        		
        		savedFilePath = buildUniqueFilePath(composedTitle, ext);
        		
        		ApiClient.saveBytesToFile(imageData, savedFilePath);
        		String mimeType = ApiClient.getMimeType(savedFilePath);
        		
        		ContentValues values = new ContentValues();
                // MediaStore expects DATE_MODIFIED in seconds, hence the division by 1000.
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                values.put(MediaStore.Images.Media.SIZE, imageData.length);
                values.put(MediaStore.Images.Media.TITLE, previewTitle);
                values.put(MediaStore.Images.Media.DATA, savedFilePath);
                values.put(MediaStore.Images.Media.DESCRIPTION, "Image downloaded by ffm");
                values.put(MediaStore.Images.Media.DATE_MODIFIED, (new Date().getTime()/1000));
                
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        		
        		if(savedFilePath != null) {
        			
        			// scan the saved image file
    				new MediaScanner(this, savedFilePath);
        			
    				Toast.makeText(context, previewTitle + " has been downloaded to your phone.", Toast.LENGTH_LONG).show();
    				
    				// record a wallpaper download
    				ItemApi.recordFileDownloadAsync(shareUid, shareItemId, "IUI");
    				
    			} else {
    				Toast.makeText(context, previewTitle + " failed to be downloaded.", Toast.LENGTH_LONG).show();
    			}
        		
        	} catch (Exception e) {
        		
        		AppLog.verbose("insert image exception", e.toString());
        		
        		try {
        			
        			System.gc();
	            	Bitmap bm = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
	            	if(bm != null) {
	            		MediaStore.Images.Media.insertImage(getContentResolver(), bm, newTitle, null);
	            		bm.recycle();
	            		// A non-path marker records success so the null check below treats this as
	            		// saved.
	            		savedFilePath = "bitmapsavedfile";
	            		Toast.makeText(context, previewTitle + " has been downloaded to your phone.", Toast.LENGTH_LONG).show();
	            	}
                
                } catch (Exception e1) {
                	Toast.makeText(context, previewTitle + " failed to be downloaded.", Toast.LENGTH_LONG).show();
	            }
        	}
        	
        }
        
        if(savedFilePath == null) {
			finish();
		}
		
		// The dialog is dismissed and dropped before the activity finishes; errors from dismiss
		// are ignored.
		if(progressDialog4 != null) {
            try {
            	
            	progressDialog4.dismiss();
    			progressDialog4 = null;
    			
            } catch(Exception e) {}
        }
		
		finish();
    }
    
    // returns the first free file path for the title, or null after 100 tries
    private static String buildUniqueFilePath(CharSequence cmpTitle, String ext) {
    	String fullFilePath;
    	String photoDirAbsolutePath = "/mnt/sdcard/media/images";
    	File photoFile = new File(photoDirAbsolutePath);
    	
    	photoFile.mkdirs();
        if(!photoFile.isDirectory())
        	photoDirAbsolutePath = "/sdcard";
        
        String composedTitle = "";
        for(int i=0;i<cmpTitle.length();++i) {
        	if(Character.isLetterOrDigit(cmpTitle.charAt(i))) {
        		composedTitle = composedTitle + cmpTitle.charAt(i);
        	}
        }
        
        for(int sti=0;sti<100;++sti) {
        	if(sti > 0) {
        		fullFilePath = photoDirAbsolutePath+"/"+composedTitle+sti+ext;
        	} else {
        		fullFilePath = photoDirAbsolutePath+"/"+composedTitle+ext;
        	}
        	try {
        		// A path counts as taken when it opens for reading; the first one that fails to
        		// open is returned.
        		RandomAccessFile randomAccessFile = new RandomAccessFile(new File(fullFilePath), "r");
        		randomAccessFile.close();
        	} catch (Exception e) {
        		return fullFilePath;
        	}
        }
        
        return null;
    }
	
	/**
	 * Shows the visible range as 1-based numbers. First 0, last 11 and total 120 give "(1-12 of
	 * 120)". Any exception, such as a null grid, leaves the title unchanged.
	 */
	final void updateTitle() {
		
        try {
        	int startNumber = gridView.getFirstVisiblePosition();
			int endNumber = gridView.getLastVisiblePosition();
			if(likeUid != null) {
				titleView.setText(likeUserName+" Likes"+" (" + String.valueOf(startNumber+1) + "-" + String.valueOf(endNumber+1) + " of " + String.valueOf(totalCount) + ")");
			} else if (likeUid == null && libraryKey.equals(MediaLibrary.tagsKey)){
	        	titleView.setText(manageTitles.get(taskType) + " (" + String.valueOf(startNumber+1) + "-" + String.valueOf(endNumber+1) + " of " + String.valueOf(totalCount) + ")");
	        } else {
	        	if(taskType == 1 && feedTitles.containsKey(libraryKey)) {
	        		titleView.setText(libraryName);
	        	} else {
	        		titleView.setText(libraryName + " (" + String.valueOf(startNumber+1) + "-" + String.valueOf(endNumber+1) + " of " + String.valueOf(totalCount) + ")");
	        	}
	        }
        } catch (Exception e) {}
        
	}
	
	// show a loaded image in the grid cell of its position, if that cell is visible
	protected final void handleImageMessage(Message msg) {
		// The grid holds only visible cells, so position minus the first visible position gives
		// the child. Position 37 with first visible 30 gives child 7; an image whose cell has
		// scrolled away is dropped.
		final PendingItem holder = (PendingItem)msg.obj;
        if(holder != null) {
        	try {
        		int firstVisible = gridView.getFirstVisiblePosition();
	        	
	        	View nextChild = gridView.getChildAt(holder.position - firstVisible);
	        	if(nextChild == null) return;
	        	
		        ClickableImage i1 = (ClickableImage) nextChild.findViewById(R.id.albumImage);
		        if (i1 != null) {
		        	// Draws with the place-holder, the cell position, and the radius and height
		        	// computed in onCreate.
		        	ImageCache.displayImage(holder.label
		        			, i1, 4
		        			, R.drawable.place_holder, holder.position
		        			, null, false, imageRadiusPx, imageHeightPx
		        			);
		        } 
        		
        	} catch (Exception e) {
        		AppLog.verbose("postimg pos="+holder.position, "Error");
        	}
		}
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
	
	/**
	 * In download mode items is never created, so this cleanup is skipped.
	 */
	@Override
	protected void onDestroy() {
    	
    	// manually clear the adapter objects
    	if(this.items != null) {
    		// recycle all the image views, clear the adapter arrays
        	final int len = items.size();
        	// getChildAt returns null past the visible cells, so only on-screen thumbnails are
        	// recycled even though the loop runs over every item.
        	for(int i=0;i<len;++i) {
        		View view1 = gridView.getChildAt(i); 
        		if(view1 != null) {
                	ClickableImage thumb = (ClickableImage) view1.findViewById(R.id.albumImage);
                	if(thumb != null) {
                		thumb.recycleBitmap();
                	}
                
        		}
        	}
        	this.items.clear();
        	this.items = null;
        	adapterItems.clear();
        	adapterItems = null;
        	wallpaperAdapter.clear();
        	
        	System.gc();
		
    	}
        
        super.onDestroy();  // Always call the superclass
        
    }
	
	@Override
	public boolean onSearchRequested() {
    	// The current media type goes to the search screen in the app data bundle, with "new" set
    	// to false.
    	Bundle bundle = new Bundle();
        bundle.putString("type", mediaType);
        bundle.putBoolean("new", false);
        startSearch(null, false, bundle, false);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
    }
	
    @Override
    public void onBackPressed() {
    	
        super.onBackPressed();
        
    }
    
	/**
	 * Left empty, so post actions and comment input from the base bar do nothing on this screen.
	 */
	@Override
	protected final void postActionAsync(String postId, String actionId) {}
	
	@Override
	protected final void toggleCommentInput(boolean showMe) {}
	
	@Override
	protected final void postAction(String postId, String actionId) {}
	
}

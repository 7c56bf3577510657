/*
 * Shows one user's, album's or search's items of a single type ("SS", "VD" or "RT") in a paged
 * thumbnail grid loaded from a server. onCreate binds the views and then calls loadIntentExtras,
 * which reads the intent, resets the per-type lists, counters and reload flags, and builds the
 * adapter. onResume then clears the current type's data and starts an AlbumDownloadTask whenever
 * that type's reload flag is set. The static helpers take the activity as a parameter and work on
 * its package-private state, with itemType choosing which list, id list, count and total are used.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.services.UploadService;
import com.RalsaRio.util.AppLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogAlbum extends MainActionBaseBar
{
	private ImageView searchButton;
	private ImageView listOptionsButton;

	private Integer backgroundColor;
	
	 String searchKey;
	 String itemType;

	 String albumId;

	 String sourceUserId;
	 
	 ArrayList pictureList;
	 ArrayList albumNames;
	 ArrayList albumIds;
	 ArrayList pictureIds;

	 ArrayList videoList;
	 ArrayList ringtoneList;
	 ArrayList videoIds;
	 ArrayList ringtoneIds;

	 ImageCache imageLoader;
 
	 AlbumAdapter2 adapter;

	 /**
	  * Each count is the offset sent as "stt" in the next request, while each total is the figure
	  * shown after "of" in the title.
	  */
	 Integer pictureCount = 0;
	 Integer pictureTotal = 0;
	 Integer videoCount = 0;
	 Integer videoTotal = 0;

	 Integer ringtoneCount = 0;
	 Integer ringtoneTotal = 0;

	 /**
	  * Sent as "lmt" with every request, so each fetch asks for at most 50 items.
	  */
	 private final int pageSize = 50;

	 final Handler imageHandler;

	 LinearLayout fetchingLayout2;
	 ImageView fetchWheel;
	 TextView titleView;

	 String userId;

	 Boolean loading;

	 ApiClient serverRequest;

	 private Spinner albumSpinner;
	 private TextView searchKeyView;
	 /**
	  * onResume refetches a type only while its flag is set; the disable helpers below clear these
	  * flags.
	  */
	 boolean reloadPictures;
	 boolean reloadVideos;
	 boolean reloadRingtones;

	 int sourceType;

	 /**
	  * Adds "fetch_albums" to requests until parseAlbumList receives an album list; onNewIntent
	  * sets it again.
	  */
	 boolean fetchAlbums;
	 int selectedAlbumIndex;
	 Boolean showDetail;

	 /**
	  * Stays null until the intent carries "public"; it picks which toolbar button shows and the
	  * "public" request value.
	  */
	 Boolean isPrivate;

	 String cachedTitle;

	 String defaultAlbumId;

	 GridView gridView;
	 /**
	  * Filled in onCreate from screen density and passed to every thumbnail display call.
	  */
	 int thumbWidth;
	 int thumbHeight;

	 String title;

	 String userName;
	 String tagId;

	 String hashCode;
	 
	 String searchType;
	 
	 View.OnClickListener itemClickListener;

	/**
	 * The handler and click listener exist before onCreate runs, so they can be handed out as soon
	 * as views are bound.
	 */
	public BlogAlbum()
	{
		imageHandler = new BlogAlbumHandler(this);

		itemClickListener = new BlogAlbumItemClick(this);

		reloadPictures = true;
		reloadVideos = true;
		reloadRingtones = true;
		loading = false;
		sourceType = 1;
		fetchAlbums = true;
		selectedAlbumIndex = 0;
		serverRequest = new ApiClient(this);
		isPrivate = null;
		thumbWidth = 0;
		thumbHeight = 0;
	}

	static void disableRingtoneReload(BlogAlbum album)
	{
		album.reloadRingtones = false;
	}

	static void disableVideoReload(BlogAlbum album)
	{
		album.reloadVideos = false;
	}

	static void disablePictureReload(BlogAlbum album)
	{
		album.reloadPictures = false;
	}

	/** Requests the next page of items of the given type from the server; returns null when cancelled or without a type. */
	static String fetchItemList(BlogAlbum album, String type)
	{
		String response;
		if(!album.serverRequest.cancelled && type != null) {
			// The offset comes from the current type's count; any type other than "RT" or "VD"
			// uses pictureCount. For example, with videoCount at 50, a "VD" request sends stt=50
			// and lmt=50.
			int start = album.pictureCount;
			if(type.equals("RT"))
				start = album.ringtoneCount;
			else if(type.equals("VD"))
				start = album.videoCount;

			// A search key switches the request to the search endpoint and also adds "key" below.
			String url = album.searchKey != null ? "https://www.app.example/api/fetchSearchMeList.php"
					: "https://mmm.app.example/api/fetchPictureList.php";
			Hashtable params = new Hashtable();
			// Only an explicit false sends "pri"; null or true sends "pub".
			if(album.isPrivate != null && !album.isPrivate)
				params.put("public", "pri");
			else
				params.put("public", "pub");
			params.put("source", String.valueOf(album.sourceType));
			params.put("type", type);
			params.put("stt", String.valueOf(start));
			params.put("lmt", String.valueOf(album.pageSize));
			if(album.searchKey != null)
				params.put("key", album.searchKey);
			if(album.userId != null)
				params.put("uid", album.userId);
			if(album.fetchAlbums)
				params.put("fetch_albums", "1");
			AppLog.debug("FFM", "fetching albums=" + album.fetchAlbums);
			if(album.albumId != null)
				params.put("aid", album.albumId);
			if(album.loggedUser != null)
				params.put("confirmed", album.loggedUser.confirmed);
			if(album.showDetail != null && album.showDetail)
				params.put("detail", "1");
			if(!TextUtils.isEmpty(album.tagId))
				params.put("tid", album.tagId);
			// String concatenation writes a null sourceUserId or hashCode as the text "null".
			String cookie = "sdir=" + album.sourceUserId + ";h=" + album.hashCode;
			// The raw response text is returned for the caller to parse.
			response = album.serverRequest.postFormWithCookie(url, cookie, params, Boolean.valueOf(false));
		} else {
			response = null;
		}
		return response;
	}

	/**
	 * Picks a storage directory, then returns the first unused file name built from the letters
	 * and digits of charSequence plus imageSuffix, or null if none is found in 100 tries.
	 */
	public static String buildImageFilePath(CharSequence charSequence, String imageSuffix)
	{
		String path = "/mnt/sdcard/media/images";
		java.io.File file = new java.io.File("/mnt/sdcard/media/images");
		if (!file.isDirectory())
		{
			// When the first directory is missing, the second one is created so the checks below
			// can succeed.
			path = "/sdcard/media/images";
			file = new java.io.File("/sdcard/media/images");
			file.mkdirs();
		}
		if (!file.isDirectory())
			path = "/sdcard";
		// If the second directory still could not be made, the platform pictures folder is used on
		// SDK 8 and later, and an "images" folder under external storage on older versions.
		if (!file.isDirectory())
		{
			Integer versionint = Integer.valueOf(Build.VERSION.SDK);
			if (versionint.intValue() >= 8)
				path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
			else
				path = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("images").toString();
		}
		String imageName = "";
		// Only letters and digits are kept, so "My pic #2" becomes "Mypic2".
		for (int i = 0; i < charSequence.length(); i++)
			if (Character.isLetterOrDigit(charSequence.charAt(i)))
				imageName = (new StringBuilder()).append(imageName).append(charSequence.charAt(i)).toString();

		boolean imageExists = true;
		String imageSaveFilePath;
		int imageCount;
		// Tries the bare name first, then the name followed by 1, 2 and so on. For example, if
		// Mypic2.jpg exists, the next candidate is Mypic21.jpg.
		for (imageSaveFilePath = null, imageCount = 0; imageExists; imageCount++)
		{
			if (imageCount >= 100)
			{
				imageSaveFilePath = null;
				break;
			}
			if (imageCount > 0)
				imageSaveFilePath = (new StringBuilder()).append(path).append("/").append(imageName).append(imageCount).append(imageSuffix).toString();
			else
				imageSaveFilePath = (new StringBuilder()).append(path).append("/").append(imageName).append(imageSuffix).toString();
			try
			{
				// Opening read-only works only for an existing, readable file; the exception ends
				// the loop and keeps the current path.
				new RandomAccessFile(new File(imageSaveFilePath), "r").close();
			}
			catch(Exception e)
			{
				imageExists = false;
			}
		}

		return imageSaveFilePath;
	}

	/**
	 * albumNames and albumIds are index-aligned, so the position of albumId in albumIds is the
	 * spinner row to select. Without a match, row 0 ("All") is selected.
	 */
	final void populateAlbumSpinner()
	{
		albumSpinner.setVisibility(View.VISIBLE);

		ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, albumNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		albumSpinner.setAdapter(adapter);
		int selected = 0;
		if(null != albumId)
		{
			for(int i = 0; i < albumIds.size(); i++)
			{
				String albumid = (String)albumIds.get(i);
				if(albumId.equals(albumid))
				{
					selected = i;
					selectedAlbumIndex = i;
					break;
				}
			}
		}

		albumSpinner.setSelection(selected);
		// The listener is attached after setSelection.
		albumSpinner.setOnItemSelectedListener(new AlbumSelectionListener(this));
	}

	private void loadIntentExtras(Intent intent)
	{
		Bundle localBundle = intent.getExtras();

		if (localBundle != null) {
			String type =  localBundle.getString("item_type");
			// Detail output is always requested for lists opened from an intent.
			showDetail = true;
			
			if(localBundle.containsKey("tid"))
				tagId = localBundle.getString("tid");	
			
			Boolean isPub = null;
			
			if(localBundle.containsKey("public"))
				isPub = localBundle.getBoolean("public");
			
			if(localBundle.containsKey("source"))
				sourceType = localBundle.getInt("source");
			
			// When the visibility flag changes, isPrivate takes the extra's value (null if absent)
			// and the source user is cleared.
			if(null == isPrivate || isPrivate != isPub)
			{
				isPrivate = isPub;
				sourceUserId = null;
			}
			
			if(null == itemType || !itemType.equals(type)) {
				itemType = type;
			}

			userId = localBundle.getString("uid");
			albumId = localBundle.getString("aid");
			userName = localBundle.getString("uname");
			searchKey = localBundle.getString("key");
			if(searchKey != null)
			{
				albumSpinner.setVisibility(View.GONE);
				searchKeyView.setVisibility(View.VISIBLE);
				searchKeyView.setText("search result: \"" + searchKey + "\"");
			}
			else
				searchKeyView.setVisibility(View.GONE);
			
			searchType = itemType;
			
			if(userName != null) {
				// Names longer than 15 characters are cut to their first 15 for the title.
				if(userName.length() > 15)
					title = userName.substring(0, 15);
				else
					title = userName;
			}
			else if(itemType.equals("RT"))
				title = "My Ringtones";
			else if(itemType.equals("VD"))
				title = "My Videos";
			else
				title = "My Pictures";
			
			sourceUserId = localBundle.getString("user_id");
			
			// For source type 6 without a "uid", the "user_id" extra is used as the user id sent
			// to the server.
			if(TextUtils.isEmpty(userId) && sourceType == 6 && !TextUtils.isEmpty(sourceUserId))
				userId = sourceUserId;

			hashCode = localBundle.getString("hash_code");
			
			// Fresh lists, zeroed counters and set reload flags make the next onResume fetch from
			// offset 0.
			pictureList = new ArrayList();
			videoList = new ArrayList();
			ringtoneList = new ArrayList();
			albumNames = new ArrayList();
			albumIds = new ArrayList();
			pictureIds = new ArrayList();
			videoIds = new ArrayList();
			ringtoneIds = new ArrayList();

			pictureCount = 0;
			pictureTotal = 0;
			videoCount = 0;
			videoTotal = 0;

			ringtoneCount = 0;
			ringtoneTotal = 0;

			reloadPictures = true;
			reloadVideos = true;
			reloadRingtones = true;
			// "All" with id "0" is always the first album entry, which keeps both lists aligned
			// from index 0.
			albumNames.add("All");
			albumIds.add("0");
		}
		else {
			// Without extras the activity finishes and returns before any list or view is used.
			finish();
			return;
		}

		// The adapter wraps the live list for the current type, so the download code can fill that
		// list and notify the adapter. The count shown here is still 0.
		if(itemType.equals("RT")) {
			adapter = new AlbumAdapter2(this, this, ringtoneList);
			
			titleView.setText(title + " (" + String.valueOf(ringtoneCount) + ")");
		} else if(itemType.equals("VD")) {
			adapter = new AlbumAdapter2(this, this, videoList);
			titleView.setText(title + " (" + String.valueOf(videoCount) + ")");
		} else {			
			adapter = new AlbumAdapter2(this, this, pictureList);
			titleView.setText(title + " (" + String.valueOf(pictureCount) + ")");
		}

		searchButton = (ImageView)this.findViewById(R.id.searchButton);
		listOptionsButton = (ImageView)this.findViewById(R.id.listoptions);

		gridView = (GridView)this.findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(new BlogAlbumScrollListener(this));
		// Unless the list is explicitly non-private, the list-options button replaces the search
		// button.
		if(isPrivate == null || isPrivate) {
			searchButton.setVisibility(View.GONE);
			listOptionsButton.setVisibility(View.VISIBLE);
			listOptionsButton.setOnClickListener(new BlogAlbumFollowListClickListener(this));
		} else {
			listOptionsButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
			searchButton.setOnClickListener(new BlogAlbumSearchClickListener(this));
		}
	}

	/**
	 * Shows the visible range as 1-based positions against the current type's total. With first=0,
	 * last=11 and 120 pictures, the title reads "Title (1-12 of 120)".
	 */
	static void showVisibleRange(BlogAlbum album, int first, int last)
	{
		if(album.itemType.equals("RT")) {
			album.titleView.setText(album.title + " (" + String.valueOf(first + 1) + "-" + String.valueOf(last + 1)
					+ " of " + String.valueOf(album.ringtoneTotal) + ")");
		} else if(album.itemType.equals("VD")) {
			album.titleView.setText(album.title + " (" + String.valueOf(first + 1) + "-" + String.valueOf(last + 1)
					+ " of " + String.valueOf(album.videoTotal) + ")");
		} else {
			album.titleView.setText(album.title + " (" + String.valueOf(first + 1) + "-" + String.valueOf(last + 1)
					+ " of " + String.valueOf(album.pictureTotal) + ")");
		}
	}

	/**
	 * The grid index and URL travel in the message, so when the image is ready imageHandler knows
	 * which cell to update.
	 */
	static void requestThumbnail(BlogAlbum album, String url, String imageId, int index)
	{
		Message message = Message.obtain(album.imageHandler);
		AlbumRequest request = new AlbumRequest(album, (byte) 0);
		request.index = index;
		request.text = url;
		message.obj = request;
		album.imageLoader.fetchImage(url, imageId, message);
	}

	/**
	 * Acts only when the response has an "albums" array and then clears fetchAlbums, so later
	 * pages do not ask for albums again. Each label reads "name ( count ) ". A JSON error after
	 * the clear leaves partial lists and skips the spinner refresh.
	 */
	static void parseAlbumList(BlogAlbum album, JSONObject object)
	{
		if(object.has("albums")) {
			album.fetchAlbums = false;
			try {
				album.albumNames.clear();
				album.albumIds.clear();
				album.albumNames.add("All");
				album.albumIds.add("0");
				JSONArray albums = object.getJSONArray("albums");
				int count = albums.length();
				for(int i = 0; i < count; i++) {
					JSONObject albumObject = albums.getJSONObject(i);
					album.albumNames.add(albumObject.getString("album_name") + " ( " + albumObject.getString("count") + " ) ");
					album.albumIds.add(albumObject.getString("album_id"));
					AppLog.debug("FFM", "add album=" + albumObject.getString("album_id"));
				}
				album.populateAlbumSpinner();
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The grid holds views only for visible rows, so the absolute index is turned into a child
	 * index. With index 25 and first visible position 20, child 5 is updated.
	 */
	protected final void onThumbnailMessage(Message message)
	{
		AlbumRequest request = (AlbumRequest)message.obj;
		try
		{        	
			Integer firstVisiblePosition = Integer.valueOf(gridView.getFirstVisiblePosition());
			View view = gridView.getChildAt(request.index.intValue() - firstVisiblePosition.intValue());
			ClickableImage clickableImage = (ClickableImage)view.findViewById(R.id.albumImage);

			ImageCache.displayImage(request.text, clickableImage, 4, R.drawable.place_holder, request.index, null, Boolean.valueOf(false), thumbWidth, thumbHeight);				
		}
		catch(Exception expt)
		{
			AppLog.verbose((new StringBuilder()).append("postimg pos=").append(request.index).toString(), "Error");
		}		
	}

	/**
	 * This and the next two overrides are left empty, so these base-class actions do nothing on
	 * this screen.
	 */
	@Override
	protected final void postAction(String action, String source)
	{
	}
	
	@Override
	protected final void toggleCommentInput(boolean visible)
	{
	}
	
	@Override
	protected final void postActionAsync(String action, String source)
	{
	}

	/**
	 * Frees the bitmaps held by the grid's current child views; null children or images are
	 * skipped, and "RT" lists are not touched.
	 */
	private void recycleVisibleImages()
	{
		if(!itemType.equals("RT")) {
			
			int itemCount = 0;
			if(itemType.equals("SS")) {
				itemCount = pictureList.size();
			} else {
				itemCount = videoIds.size();
			}

			View view;
			for(int i = 0; i < itemCount; i++) {
				view = (View)gridView.getChildAt(i);
				if(view != null) {
					ClickableImage image = ((ClickableImage)view.findViewById(R.id.albumImage)); 
					if(image != null) {
						image.recycleBitmap();
					}
				}
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent _i)
	{
		
		// Request 7 returning OK with a "pos" extra removes that entry from the ringtone or video
		// list and its id list together. Pictures are left as they are.
		if(requestCode == 7 && resultCode == RESULT_OK)
		{
			Bundle _b = null;
			if(_i != null) _b = _i.getExtras();
			if(_b != null)
			{
				int pos = _b.getInt("pos");
				
				if(itemType.equals("RT")) {
	    			ringtoneList.remove(pos);
	    			ringtoneIds.remove(pos);
	   	  		} else if(itemType.equals("VD")) {
	    			videoList.remove(pos);
	    			videoIds.remove(pos);
	   	  		}
				adapter.notifyDataSetChanged();
				// The range is posted so the title updates after the grid has re-laid out.
				gridView.post(new VisibleRangeRunnable(this));
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		AppLog.debug("FFM", (new StringBuilder()).append("create state albums=").append(fetchAlbums).toString());

		// context and loggedUser are read later, and loggedUser adds "confirmed" to each request.
		context = this;
		loggedUser = FFMApp.getUserSettings();
		// The window feature must be requested before setContentView.
		requestWindowFeature(1);
		FFMApp.cancelNotification(this, UploadService.notificationId);

		// The shared image cache is created once and reused by later activities.
		if(ImageCache.getInstance() == null)
			ImageCache.init(this);
		imageLoader = ImageCache.getInstance();
		SharedPreferences prefs = getSharedPreferences("RalsaRio", 0);
		backgroundColor = prefs.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
		
		setContentView(R.layout.blog_album);
		initMainBar();
		
		fetchingLayout2 = (LinearLayout)findViewById(R.id.fetchingLayout);
		fetchWheel = (ImageView)findViewById(R.id.fetchWheel);
		titleView = (TextView)findViewById(R.id.blogAlbumTitle);
		
    	loading = false;
    	
    	// Converts dp sizes to pixels with rounding. At density 2, 100 gives 200 px wide and
    	// 83*2+0.5 truncates to 166 px high.
    	thumbWidth = (int)(100F * ImageCache.density + 0.5F);
		thumbHeight = (int)(83F * ImageCache.density + 0.5F);
		
	    ApiClient.showAds(this);
	    
		gridView = (GridView)this.findViewById(R.id.gridview);
		RelativeLayout listlayout = (RelativeLayout)fetchingLayout2.getParent();
		if(listlayout != null && backgroundColor != null) {
			AppLog.verbose("listlayout", listlayout.toString());
			listlayout.setBackgroundColor(backgroundColor);
		} else
			AppLog.verbose("listlayout", "NULL");
		
		if(gridView != null && backgroundColor != null)
			gridView.setBackgroundColor(backgroundColor);
	    
		albumSpinner = (Spinner)this.findViewById(R.id.blogalbums);
		
		searchKeyView = (TextView)this.findViewById(R.id.blogitem_searchKey);

		// Extras are loaded last because they use the spinner, search-key view and title view
		// bound above.
		loadIntentExtras(getIntent());
	}

	@Override
	protected void onDestroy()
	{
		// Bitmaps are freed before the lists are cleared, and only the current type's lists are
		// released.
		recycleVisibleImages();

		if(itemType.equals("SS")) {
			pictureList.clear();
			pictureIds.clear();
			pictureList = null;
			pictureIds = null;   			
		} else if(itemType.equals("VD")) {
			videoList.clear();
			videoIds.clear();

			videoList = null;
			videoIds = null;
		} else if(itemType.equals("RT")) {
			ringtoneList.clear();
			ringtoneIds.clear();

			ringtoneList = null;
			ringtoneIds = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The album list is requested again for the new intent; loadIntentExtras resets the lists
		// and flags so the following onResume reloads.
		fetchAlbums = true;
		loadIntentExtras(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Refetches only when the current type's reload flag is set; otherwise the fetching
		// indicator is just hidden.
		if( itemType.equals("SS") && reloadPictures ||
				itemType.equals("VD") && reloadVideos ||
				itemType.equals("RT") && reloadRingtones) {
			recycleVisibleImages();

			// The list, ids, count and total are reset together so paging starts again at offset
			// 0.
			if(itemType.equals("SS")) {
				pictureList.clear();
				pictureIds.clear();
				pictureCount = 0;
				pictureTotal = 0;
			} else if(itemType.equals("VD")) {
				videoList.clear();
				videoIds.clear();
				videoCount = 0;
				videoTotal = 0;
			} else if(itemType.equals("RT")) {
				ringtoneList.clear();
				ringtoneIds.clear();
				ringtoneCount = 0;
				ringtoneTotal = 0;
			}

			fetchingLayout2.setVisibility(View.VISIBLE);

			gridView = (GridView)this.findViewById(R.id.gridview);
			// The 100 ms delay lets the fetching layout show before its animation starts.
			gridView.postDelayed(new AlbumAnimationStarter(this), 100L);

			new AlbumDownloadTask(this, (byte) 0).execute(new String[] {itemType});
		} else {
			fetchingLayout2.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onSearchRequested() {
		// The bundle tells the search screen which item type to search and that the request comes
		// from this blog view; returning true marks the request as handled.
		Bundle appData = new Bundle();
		appData.putString("type", searchType);
		appData.putString("source", "BLOG");
		appData.putBoolean("new", false);
		
		startSearch(null, false, appData, false);
		return true;
	}
}

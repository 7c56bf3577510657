/*
 * Lets the user pick up to five recipients for a photo from a paged contact list fetched from a
 * web API, with name search and gender filters. handleIntent resets the lists, shows a thumbnail
 * of the photo given as the "uri" extra and starts a SnapFetchTask. requestList builds each page
 * request, and addFriend appends results to friendNames and friendData; friendNames is the list
 * the adapter displays. Row avatars go through the shared ImageCache: bindUserImage queues
 * downloads whose messages go to messageHandler, and showLoadedImage finds the row if it is still
 * on screen. searchFor, selectGender and onBackPressed all clear the lists before refetching, so
 * paging restarts at zero.
 */
package com.RalsaRio.main;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;
import com.RalsaRio.quickaction.QuickActionItem;
import com.RalsaRio.util.AppLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class SnapSendList extends MainActionListBar {
	LinearLayout fetchingLayout;
	SnapListAdapter adapter;
	ListView listView;	
	
	ArrayList<String> friendNames;
	ArrayList<JSONObject> friendData;
	/**
	 * Names the user has ticked; toggleRecipient caps it at maxRecipients, and the title text and
	 * footer visibility follow its size.
	 */
	ArrayList selectedNames;	
	
	ImageCache imageLoader;
	
	private Button cancelButton;
	private Button sendButton;
	private RelativeLayout footer;
    private TextView titleText;
    ImageView searchButton;
    private String photoUri;
    private Integer bgColor;
    int bgColorIndex;
    String searchTerm;
    
	/**
	 * Number of entries asked for per request, sent as the "lmt" parameter.
	 */
	private final int pageSize = 50;
	
	private final int maxRecipients = 5;
	Integer startIndex = 0;	
	ApiClient photoHelper = new ApiClient(this);	
	/**
	 * While true, searchFor and selectGender return without starting a new fetch.
	 */
	boolean loading = false;
	private Boolean pendingRefresh = false;
	Boolean fetching = false;	
	/**
	 * Key for the search endpoint, taken from the intent's "key" extra or from selectGender;
	 * searchTerm holds a typed query instead, and searchFor and selectGender each leave only one
	 * of the two set.
	 */
	String searchKey = null;
	
    final Handler messageHandler = new SnapSendHandler(this);
	
	View.OnClickListener imageLoadListener = new SnapItemClickListener(this);
    
	View.OnClickListener listClickListener = new SnapCheckListener(this);

	/**
	 * Resets all list state and rebuilds the screen, so it serves both onCreate and onNewIntent
	 * for intents that are not searches.
	 */
	private void handleIntent(Intent intent) {
		AppLog.debug("PM", "sendlist init");
		fetching = false;
		startIndex = 0;
		friendNames = new ArrayList();
		friendData = new ArrayList();
		user = FFMApp.getUserSettings();
		fetchingLayout.setVisibility(View.VISIBLE);
		ImageView uploadthumb = (ImageView)findViewById(R.id.moreStuff);
		photoUri = "";
        this.searchTerm = null;
        this.searchKey = null;
		// A failure while reading the extras or decoding the image is swallowed and leaves the
		// thumbnail view as it was; searchKey keeps whatever was read before the failure.
		try {
	        Bundle extras = intent.getExtras();
	        photoUri = extras.getString("uri");
	        if (extras.containsKey("key")) {
	        	searchKey = extras.getString("key");
	        }
			Uri selectedImage = Uri.parse(photoUri);
			BitmapFactory.Options o2 = new BitmapFactory.Options();
	        // Subsampling keeps the decode small, because only a 60 by 60 thumbnail is shown.
	        o2.inSampleSize = 10;
	        InputStream imageStream = getContentResolver().openInputStream(selectedImage);
	        Bitmap rotatedBitmap = BitmapFactory.decodeStream(imageStream, null, o2);
	        imageStream.close();
			int rotated = 0;
	        // EXIF orientation is turned into degrees; for example a value of 6 gives 90, so the
	        // decoded bitmap is turned upright before scaling.
	        rotated = readOrientation(selectedImage);
    	    if (rotated > 0) {							
    		    // Getting width & height of the given image.
    		    int w = rotatedBitmap.getWidth();
    		    int h = rotatedBitmap.getHeight();
    		    // Setting rotation
    		    Matrix mtx = new Matrix();
    		    mtx.postRotate(rotated);
    		    // Rotating Bitmap
    		    rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, w, h, mtx, true);
    	    }        	    		    
			// Scaling ignores the aspect ratio, so a 400 by 300 decode becomes a square 60 by 60
			// thumbnail.
			Bitmap newBitmap = Bitmap.createScaledBitmap(rotatedBitmap, 60, 60, false);
			uploadthumb.setColorFilter(null);
			uploadthumb.setImageBitmap(newBitmap);				
        } catch (Exception e) {
        }			    

		try {
		    // The task gets searchKey first and no name; searchFor passes its query second and
		    // selectGender its gender first, the same order as requestList's key and name.
		    SnapFetchTask task = new SnapFetchTask(this, (byte)0);
		    task.execute(searchKey, null);
		} catch (Exception e) {
			AppLog.verbose("snaplist downloader exception", e.toString());
		}
		// The adapter displays friendNames itself, the same list addFriend appends to and
		// searchFor clears.
		adapter = new SnapListAdapter(this, this, friendNames);
		setListAdapter(adapter);
  	    listView = getListView();
  	    updateTitle();
  	    footer.setVisibility(View.GONE);
  	    
  	    listView.setOnScrollListener(new SnapScrollListener(this));
    	// attach onclick event listeners
  	    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
  	    selectedNames = new ArrayList();
  	    cancelButton= (Button) findViewById(R.id.Cancel);
  	    sendButton= (Button) findViewById(R.id.Send);
  	    // Add listener to button
  	    cancelButton.setOnClickListener(cancelClickListener);
  	    sendButton.setOnClickListener(sendClickListener);
  	    // fetchingLayout was made visible at the top of this method, so the wheel animation is
  	    // posted onto it here.
  	    if (fetchingLayout.getVisibility() == View.VISIBLE) {
			fetchingLayout.post(new WheelAnimRunnable(this));
    	}
	}

	// Send
	private View.OnClickListener sendClickListener =  new SnapDoneClickListener(this);

	// Cancel
	private View.OnClickListener cancelClickListener = new SnapCloseClickListener(this);

	// Fetches one page of the send list, or search results when a key is given
	static String requestList(SnapSendList list, String key, String name) {
		String response;
		// Without a logged-in user no request is made and null is returned.
		if (list.user == null) {
			response = null;
		} else {
			String url = "https://mm4.photomate.example/api/fetchSnapSendList.php";
			Hashtable params = new Hashtable();
			params.put("uid", list.user.sdir);
			// The offset is the number of entries already loaded, so with 100 friends loaded the
			// request carries stt=100 and lmt=50, and an empty list starts at 0.
			int start = list.friendData != null ? list.friendData.size() : 0;
			// A non-empty key switches to the search endpoint and takes precedence over name; a
			// name alone is sent as "key" to the list endpoint, and with neither the plain list is
			// paged.
			if (key != null && key.length() > 0) {
				params.put("key", key);
				url = "https://mm4.photomate.example/api/pchatsearch.php";
			} else if (name != null && name.length() > 0) {
				params.put("key", name);
			}
			params.put("stt", String.valueOf(start));
			params.put("lmt", Integer.toString(list.pageSize));
			response = list.photoHelper.postFormWithCookie(url, "", params, Boolean.valueOf(false));
		}
		return response;
	}

    final void updateTitle() {
		// Example: three ticked names give "Send Photo To: 3"; an empty or missing selection falls
		// back to "Send Photo".
		if (selectedNames != null && selectedNames.size() > 0) {
			titleText.setText("Send Photo To: " + selectedNames.size()); 
		} else {
			titleText.setText("Send Photo");
		}    	
    }
    
	/**
	 * Adds or removes the name at pos and keeps the CheckBox in step; names are matched by value,
	 * and addFriend keeps them unique.
	 */
	private void toggleRecipient(int pos, CheckBox cb) {		
		String fname = (String)friendNames.get(pos);
        if (selectedNames != null && fname != null && cb != null) {			
			if (selectedNames.contains(fname)) {
				selectedNames.remove(fname);
				updateTitle();
				cb.setChecked(false);
			} else {
				// The limit is checked only when adding, so with five names ticked a sixth tap
				// shows a toast and leaves the box unchecked, while unticking still works.
				if (selectedNames.size() >= maxRecipients) {
                    Toast.makeText(context, "Only "+maxRecipients+" people allowed per picture",Toast.LENGTH_SHORT).show();
					cb.setChecked(false);
					return;
				} else {
					selectedNames.add(fname);
					updateTitle();
					cb.setChecked(true);
				}
					
			}
		}
		// The footer is shown only while at least one name is selected.
		if (selectedNames != null && selectedNames.size() > 0) {
			footer.setVisibility(View.VISIBLE);
		} else {
			footer.setVisibility(View.GONE);
		}
		if (pendingRefresh == true) {
			pendingRefresh = false;
		}			
	}

	static void onRecipientClicked(SnapSendList list, int pos, CheckBox cb) {
		list.toggleRecipient(pos, cb);
	}

	/**
	 * Handles a finished avatar download; the SnapSendTag carries the row position and the image
	 * url.
	 */
	static void showLoadedImage(SnapSendList list, Message message) {
		SnapSendTag request = (SnapSendTag) message.obj;
		String imageUrl = request.uid;
		int position = request.position;
		try {
			Integer firstVisible = list.listView.getFirstVisiblePosition();
			// ListView keeps children only for visible rows, so the child index is the position
			// minus the first visible position: position 12 with row 10 at the top is child 2, and
			// a row scrolled away yields null and is skipped.
			View row = list.listView.getChildAt(position - firstVisible.intValue());
			if (row != null) {
				list.loadUserImage(imageUrl, (ClickableImage) row.findViewById(R.id.userLogo));
			}
		} catch (Exception e) {
			AppLog.debug("PM", "postimg pos=" + position + ", error=" + e.toString());
		}
	}

	/**
	 * Builds a quick-action popup with three entries whose icons, titles and listeners are matched
	 * by array index, so the three arrays must keep the same length and order.
	 */
	static void showFilterMenu(SnapSendList list, View anchor) {
		ChatOptionsQuickAction quickAction = new ChatOptionsQuickAction(anchor);
		int[] icons = {R.drawable.top_search, R.drawable.female_light_48, R.drawable.male_light_48};
		String[] titles = {"search", "ladies", "men"};
		View.OnClickListener[] listeners = {new SearchAndDismissClickListener(list, quickAction),
				new FemaleClickListener(list, quickAction), new MaleClickListener(list, quickAction)};
		for (int i = 0; i < icons.length; i++) {
			QuickActionItem item = new QuickActionItem();
			item.setTitle(titles[i]);
			item.setIcon(list.getResources().getDrawable(icons[i]));
			item.setOnClickListener(listeners[i]);
			quickAction.addItem(item);
		}
		quickAction.setAnimationMode(2);
		quickAction.show();
	}

	static void runSearch(SnapSendList list, String query) {
		list.searchFor(query);
	}

	/**
	 * Shows what the cache or the placeholder gives right away; for an uncached url it queues a
	 * download whose completion message carries the position and url as a SnapSendTag for
	 * messageHandler.
	 */
	static void bindUserImage(SnapSendList list, String imageUrl, String tag, int position, ClickableImage img) {
		list.loadUserImage(imageUrl, img);
		if (!ImageCache.isCached(imageUrl)) {
			// not cached yet: download it and show it in the row once it arrives
			Message message = Message.obtain(list.messageHandler);
			SnapSendTag request = new SnapSendTag(list, (byte) 0);
			request.position = position;
			request.uid = imageUrl;
			message.obj = request;
			list.imageLoader.fetchImage(imageUrl, tag, message);
		}
	}

	static void putFriend(SnapSendList list, String fName, JSONObject fObj) {
		list.addFriend(fName, fObj);
	}

	/**
	 * Reads the EXIF orientation through the file path of the uri; values 6, 8 and 3 map to 90,
	 * 270 and 180 degrees, and any other value, a missing tag or any error gives 0.
	 */
	private int readOrientation(Uri selectedImage) {

        String filePath = photoHelper.getFileName(selectedImage, true);
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			if (orientation != null) {
				int orient = Integer.valueOf(orientation);
				if (orient == 6) {
					degree = 90;
				} else if (orient == 8) {
					degree = 270;
				} else if (orient == 3) {
					degree = 180;
				}
			}
		} catch (Exception e) {
		}
		return degree;
	}	

    /**
     * Restarts from the first page, either for a typed query or, when query is null, for the
     * unfiltered list; it does nothing while loading is true.
     */
    private void searchFor(String query) {
    	if (loading ) return;
		startIndex = 0;			
		friendNames.clear();
		friendData.clear();
		adapter.notifyDataSetChanged();
		SnapFetchTask task = new SnapFetchTask(this, (byte)0);
		searchKey = null;
		searchTerm = query;
	    task.execute(null, searchTerm);
    }
    
    // Lists everyone of the given sex through the search endpoint, from the first page.
    final void selectGender(String gender) {
    	// Like searchFor, it is skipped while loading; clearing friendData makes requestList start
    	// this gender's results at offset 0.
    	if (loading) return;
    	friendNames.clear();
    	friendData.clear();
    	adapter.notifyDataSetChanged();
    	searchTerm = null;
    	searchKey = gender;
    	new SnapFetchTask(this, (byte)0).execute(gender, null);
    }

    private void loadUserImage(String imageUrl, ClickableImage img) {
    	imageLoader.displayImage(imageUrl,
			img, 4, R.drawable.userlogo, imageUrl, imageLoadListener);
    }
    
	
	/**
	 * Synchronized so that each name and its data are appended together: index i in friendNames
	 * stays matched to index i in friendData, and a repeated name is dropped along with its data.
	 */
	private synchronized void addFriend(String fName, JSONObject fObj) {
		try {
			if (!friendNames.contains(fName)) {
				friendNames.add(fName);
				friendData.add(fObj);
			}
		} catch (Exception e) {
			AppLog.verbose("skipping ", e.toString());
		}
	}
	
    @Override
    public void onBackPressed() {
        // While a search or filter is active, the first back press returns to the full list and
        // only a second one leaves the screen; the keys are cleared even if searchFor returns
        // early because a fetch is loading.
        if (searchKey != null || searchTerm != null) {
        	this.searchTerm = null;
        	this.searchKey = null;
    		searchFor(null);
        	return;
        }
        super.onBackPressed();
    }	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	context = this;
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initialize the shared image loader once
	    if (ImageCache.getInstance() == null) ImageCache.init(this);
	    imageLoader = ImageCache.getInstance();
	    
	    SharedPreferences settings = getSharedPreferences("RalsaRio", Context.MODE_PRIVATE);
	    bgColor = settings.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
	    // Looks up the stored background color in ApiClient.drawableByColor to get its index.
	    bgColorIndex = (Integer) ApiClient.drawableByColor.get(bgColor);
	    
        setContentView(R.layout.snaplist);
        fetchingLayout = (LinearLayout) findViewById(R.id.fetchingLayout);
		// The cast expects the grandparent of fetchingLayout to be a RelativeLayout; the stored
		// color is painted there.
		RelativeLayout lview = (RelativeLayout) fetchingLayout.getParent().getParent();
		if (lview != null && bgColor != null) {
		    lview.setBackgroundColor(bgColor);
		}

        footer = (RelativeLayout) findViewById(R.id.friendlistFooter);
        titleText = (TextView) findViewById(R.id.flistTitle);
	    searchButton = (ImageView)findViewById(R.id.searchButton);
	    searchButton.setOnClickListener(new SnapRefreshClickListener(this));
	    ApiClient.showAds(this);

		setupNavButtons();
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainToolBar);
		mainLayout.setVisibility(View.GONE);
		
		// Runs last because handleIntent uses footer, titleText and fetchingLayout, which are
		// found above.
		handleIntent(getIntent());
    }    

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	//called when the whole list row was clicked.
        CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
        // A tap anywhere on the row toggles the recipient the same way its checkbox does.
        toggleRecipient(position, cb);
    }	
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// The search dialog started by onSearchRequested hands its query back here.
    	if (Intent.ACTION_SEARCH.equals(intent.getAction())) runSearch(this, intent.getStringExtra(SearchManager.QUERY));
    	else handleIntent(intent);
    }
    
	@Override
	public boolean onSearchRequested () {
    	// Sends the current photo uri and new=false as app data with the search request.
    	Bundle appData = new Bundle();
    	appData.putString("uri", photoUri);
    	appData.putBoolean("new", Boolean.valueOf(false));
    	startSearch(null, false, appData, false);
    	return true;
	}    

}

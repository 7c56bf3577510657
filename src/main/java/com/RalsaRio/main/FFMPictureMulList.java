/*
 * Shows a scrolling feed in which each row is a poster's logo, a caption with a count of recent
 * likes or uploads, and a horizontal strip of up to six photo thumbnails. onCreate wires the views
 * and the adapter over the shared items list, then handleIntent reads the feed type and
 * refreshTabs either sends the user to log in or sets up the header and calls
 * fetchFollowList(true). fetchFollowList resets paging on a forced refresh and starts a background
 * load task only when no load is already running. The isLoading flag stays set until
 * stopLoadingIndicator clears it, and fetchPhotoList builds the POST that carries the session, the
 * feed type and the current offset. Images go through loadPhoto: a cached image is shown at once,
 * otherwise a fetch is queued, and onImageLoaded checks the view's tag so that a reused row is
 * never drawn with another row's image.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.Emoticons;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FFMPictureMulList extends MainActionListBar
{
	/**
	 * Null until refreshTabs reads it; fetchFollowList's indicator step, fetchPhotoList and
	 * stopLoadingIndicator all do nothing while it is null.
	 */
	UserSession session;
	/**
	 * Set only in fetchFollowList and cleared only in stopLoadingIndicator; while it is true,
	 * calls to fetchFollowList start no further load task.
	 */
	boolean isLoading = false;
	private LinearLayout buttonsLayout;
	private LinearLayout spacingLayout;
	/**
	 * refreshTabs points this at likesIcon for type 1 and at the reload_page view for types 3 and
	 * 4; for any other type it keeps its earlier value, which is null on the first pass.
	 */
	ImageView reloadIcon;
	private LinearLayout likesBar;
	private LinearLayout eventsBar;
	private FrameLayout pmmBar;
	private ImageView likesIcon;
	private ImageView eventsIcon;
	private ImageView pmmIcon;
	private TextView titleText;
	
	private ApiClient networkHelper = new ApiClient(this);	
    private ListView listView;
    FollowHeaderAdapter adapter;
	/**
	 * Holds one JSONObject per row; the adapter is built over this same list, so clearing it also
	 * empties what the adapter sees.
	 */
	ArrayList items;
	ArrayList pendingItems;
	
	private TextView likesText;
	
	/**
	 * Both counters go back to zero on a forced refresh in fetchFollowList.
	 */
	int pageIndex = 0;
	int pageCount = 0;
	
	Button messageNumButton;
	
	int startIndex = 0; // offset sent to the server as "stt"
	String searchText = "";
	
	int feedType = 1; // 1=likes, 2=uploads, 3=following, 4=trending tags
	
	int backgroundColor;
	
	/**
	 * Receives the completion messages that loadPhoto posts when an uncached image finishes
	 * downloading.
	 */
	private Handler imageHandler = new PictureMulHandler(this);
        
    public Handler updateHandler = new PictureMulFinishHandler(this);

	/**
	 * Thumbnail size in pixels, set in onCreate from 100 by 83 dp.
	 */
	int thumbWidth;
	int thumbHeight;

	ImageCache imageLoader;

	private View.OnClickListener logoClickListener = new PictureMulPhotoClick(this);

	private View.OnClickListener userLogoClickListener = new PictureMulProfileClick(this);

	View.OnClickListener infoBarClickListener = new PictureMulAlbumClick(this);

	private View.OnClickListener photoClickListener = new PictureMulPhotoClick(this);

	View.OnClickListener itemClickListener = new PictureMulFriendsClick(this);
			
	/**
	 * Called only once the image is cached. Type -1 shows a user logo with the userlogo
	 * placeholder and makes the image itself clickable; any other type is a thumbnail drawn at
	 * thumbWidth by thumbHeight, with the click set on the image's parent, which must be a
	 * LinearLayout or the cast throws.
	 */
	final void loadUserLogo(String userId, ClickableImage imageView, int type)
	{
		if (type == -1)//type: -1=user logo; otherwise index of the photo in its row
		{
			imageLoader.displayImage(userId, imageView, 4, R.drawable.userlogo, null, userLogoClickListener);
			imageView.setOnClickListener(userLogoClickListener);
		}
		else
		{			
			ImageCache.displayImage(userId, imageView, 4, R.drawable.place_holder, null, null, false, thumbWidth, thumbHeight);
			LinearLayout layout_parent = (LinearLayout) imageView.getParent();
			layout_parent.setOnClickListener(logoClickListener);
		}
	}
    
	final void loadPhoto(String uid, String imgUrl, ClickableImage imageView, int type, int position)
	{
		// The row position is tagged before the cache check so that onImageLoaded can later tell
		// whether this view still shows the same row.
		imageView.setTag(position);
		if (ImageCache.isCached(uid))
		{
			loadUserLogo(uid, imageView, type);
		}
		else
		{
			// the image is shown by onImageLoaded once it has been fetched
			Message msg = Message.obtain(imageHandler);
			// The item's position field carries the type and its count field carries the row
			// position, which is how onImageLoaded reads them back.
			PictureMulItem item = new PictureMulItem(this, (byte) 0);
			item.uid = (String) uid;
			item.image = imageView;
			item.position = type;
			item.count = position;
			msg.obj = item;
			
			imageLoader.fetchImage((String) uid, (String) imgUrl, msg);
		}
	}

	// fills the list row view with the entry at the given position
	void displayItem(int position, View view)
	{
		LayoutInflater inflater = getLayoutInflater();
		try
		{
			// Each entry needs uid, unm, tm, cnt, pix and lst; a missing key throws into the catch
			// below, leaving the row partly filled.
			JSONObject entry = (JSONObject) items.get(position);
			if (entry != null)
			{
				Integer tag = position;
				String uid = entry.getString("uid");
				String userName = entry.getString("unm");
				String postTime = entry.getString("tm");
				Integer count = entry.getInt("cnt");
				String pixUrl = entry.getString("pix");
				((TextView) view.findViewById(R.id.postTime)).setText(postTime);
				TextView userNameText = (TextView) view.findViewById(R.id.userName);
				if (feedType == 1)
				{
					userNameText.setText(userName + " : " + count + " recent likes");
				}
				else
				{
					userNameText.setText(userName + " : " + count + " recent uploads");
				}
				
				LinearLayout infoBar = (LinearLayout) view.findViewById(R.id.pictureInfoBar);
				infoBar.setTag(tag);
				infoBar.setOnClickListener(infoBarClickListener);
				// The logo is cached under the bare uid, while the fetch URL is built from the
				// entry's pix base.
				loadPhoto(uid, pixUrl + "logo.php?=1&i=" + uid, (ClickableImage) view.findViewById(R.id.userLogo), -1, position);
				
				LinearLayout photoGroup = (LinearLayout) view.findViewById(R.id.photoGroup);
				HorizontalScrollView photoScroller = (HorizontalScrollView) view.findViewById(R.id.photoScroller);
				// A reused row view may still hold thumbnails from its previous entry, so they are
				// removed before refilling.
				photoGroup.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbWidth, thumbHeight, 1.0f);
				JSONArray photos = ((JSONObject) items.get(position)).getJSONArray("lst");
				int photoCount = photos.length();
				// At most six thumbnails per row, even when lst holds more.
				for (int index = 0; index < photoCount && index < 6; index++)
				{
					JSONObject photo = photos.getJSONObject(index);
					String photoPixUrl = photo.getString("pix");
					String photoUid = photo.getString("uid");
					String photoUserName = photo.getString("unm");
					String prefix = photo.getString("pre");
					String blogUrl = photo.getString("blog");
					String fileName = photo.getString("file");
					String itemId = photo.getString("nid");
					String stillUrl = photoPixUrl + "still.php?u=" + photoUid + "&f=" + fileName;
					
					View photoView = inflater.inflate(R.layout.plist_item, null);
					ClickableImage image = (ClickableImage) photoView.findViewById(R.id.albumImage);
					BlogItem bi = new BlogItem();
					bi.fileName = fileName;
					// For pix "P", pre "x", uid "7" and file "a.jpg", the thumb URL becomes
					// "Px/7/athumb.jpg"; a name with no dot, or whose only dot is at index 0, is
					// used unchanged.
					int dotIndex = fileName.lastIndexOf(".");
					if (dotIndex > 0)
					{
						String extension = fileName.substring(dotIndex);
						bi.thumbUrl = photoPixUrl + prefix + "/" + photoUid + "/" + fileName.substring(0, dotIndex) + "thumb" + extension;
					}
					else
					{
						bi.thumbUrl = photoPixUrl + prefix + "/" + photoUid + "/" + fileName;
					}
					// The one-argument URLEncoder.encode uses the platform default charset.
					bi.iuiUrl = blogUrl + "iui/wItem.php?v=2.85&item=" + itemId + "&uid=" + photoUid + "&file=" + fileName
							+ "&unm=" + URLEncoder.encode(photoUserName) + "&type=SS";
					bi.blog = blogUrl;
					bi.id = itemId;
					bi.fileName = fileName;
					bi.type = "SS";
					photoView.setTag(bi);
					// The still URL serves as both the cache key and the fetch URL, and passing
					// the strip index as the type makes loadUserLogo treat it as a thumbnail.
					loadPhoto(stillUrl, stillUrl, image, index, position);
					photoGroup.addView(photoView, params);
				}
				// Returns a reused strip to its first thumbnail.
				photoScroller.scrollTo(0, 0);
			}
		}
		catch (Exception e)
		{
			AppLog.debug("FFM", "display item exception " + e.toString());
		}
	}

	// shows a fetched image if its view still belongs to the same row
	void onImageLoaded(PictureMulItem item)
	{
		if (item != null && item.image != null)
		{
			if (ImageCache.isCached(item.uid))
			{
				Object tag = item.image.getTag();
				// For example, a fetch started for row 5 is dropped if the view has since been
				// rebound and tagged 12.
				if (tag != null && ((Integer) tag).intValue() == item.count)
				{
					loadUserLogo(item.uid, item.image, item.position);
				}
			}
		}
	}
	
	/**
	 * A forced refresh clears all paging state and lists first. The busy state is captured before
	 * the guard, so a load task still starts when reloadIcon or session is null; in that case
	 * isLoading stays false and a later call can start another task.
	 */
	private void fetchFollowList(boolean forceRefresh)
	{
		AppLog.debug("FFM", "fetchfollowlist");
		if (forceRefresh)
		{
			startIndex = 0;
			pageCount = 0;
			pageIndex = 0;
			adapter.clear();
			items.clear();
			pendingItems.clear();
		}
		
		boolean alreadyLoading = isLoading;
		if (!isLoading && reloadIcon != null && session != null)
		{
			isLoading = true;
			
			//spin wheel acknowledging command received
			if (feedType == 3 || feedType == 4)
			{
				reloadIcon.setVisibility(View.VISIBLE);
			}
			else if (feedType == 1)
			{
				// Converts 3 dp to pixels with rounding; at density 2.0 this gives 6.
				int sizeDp = (int)(3.0f * ImageCache.density + 0.5f);
				reloadIcon.setPadding(sizeDp, sizeDp, sizeDp, sizeDp);
				reloadIcon.clearColorFilter();
				reloadIcon.setImageResource(R.drawable.wheel);
			}			
			
			// The spin animation starts 100 ms later, on the icon's own message queue.
			reloadIcon.postDelayed(new AnimationStartRunnable3(this), 100);
		}
		if (!alreadyLoading)
		{
			PictureMulLoadTask loadTask = new PictureMulLoadTask(this, (byte) 0);
			loadTask.execute(new String[0]);
		}
	}

	void fetchNextPage()
	{
		fetchFollowList(false);
	}

	/**
	 * Runs the blocking request for one page of 30 entries from offset startIndex. It returns null
	 * when there is no session or when the request throws.
	 */
	final String fetchPhotoList()
	{
		String result = null;
		if (session != null)
		{
			try
			{
				Hashtable<String, String> params = new Hashtable<String, String>();
	            String url_list = "https://www.photoshare.example/api/fetchFollowLikes.php";
	
	            AppLog.debug("FFM", "fetchphotolist url=" + url_list);
	            params.put("uid", session.sdir);
	            params.put("type", String.valueOf(feedType));
	            params.put("stt", String.valueOf(startIndex));
	            params.put("lmt", String.valueOf(30));	            
	        	 
				// The session directory and hash are also sent as cookies.
				String cookie = "sdir=" + session.sdir + ";h=" + session.hash;
				result = networkHelper.postFormWithCookieRetry(url_list, cookie, params, false);			
			}
			catch (Exception e)
			{
				AppLog.verbose("fetchstatus exception", e.toString());
			}
		}
		return result;
	}

	// count of -1 shows the stored count, any other value is stored and shown
	void updateMessageCount(int count)
	{
		SharedPreferences prefs = getSharedPreferences("RalsaRio", MODE_PRIVATE);
		// A count of -1 with nothing stored stays -1 and hides the badge.
		if (count == -1)
		{
			if (prefs.contains("msgcnt"))
			{
				count = prefs.getInt("msgcnt", 0);
			}
		}
		else
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("msgcnt", count);
			editor.commit();
		}
		
		boolean showCount;
		if (count > 0)
		{
			// Counts above 9 show as "9+"; 12, for example, shows "9+". Zero or less hides the
			// button.
			String countText = count > 9 ? "9+" : String.valueOf(count);
			messageNumButton.setText(countText);
			showCount = true;
		}
		else
		{
			showCount = false;
		}
		
		if (showCount)
		{
			messageNumButton.setVisibility(View.VISIBLE);
		}
		else
		{
			messageNumButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the busy flag and restores the icon that fetchFollowList changed; for type 2 only the
	 * flag is cleared.
	 */
	void stopLoadingIndicator()
	{
		if (reloadIcon != null && session != null)
		{
			isLoading = false;
			if (feedType == 3 || feedType == 4)
			{
				reloadIcon.setVisibility(View.GONE);
			}
			else if (feedType == 1)
			{
				reloadIcon.setPadding(0, 0, 0, 0);
				reloadIcon.setImageResource(R.drawable.ic_menu_like);
				reloadIcon.setColorFilter(-135212920, PorterDuff.Mode.SRC_ATOP);
			}
		}
	}

	void resetFeedType()
	{
		feedType = 1;
	}

    /**
     * An intent with no extras falls back to the likes feed; a bundle without "type" yields 0 from
     * getInt.
     */
    private void handleIntent(Intent intent)
	{
		Bundle bundle = intent.getExtras();		
		if (bundle == null)
		{
			feedType = 1;		
		}
		else
		{			
			Integer nfi = bundle.getInt("finish");
			// An extra "finish" of 1 closes the activity without refreshing.
			if (nfi != null && nfi.intValue() == 1)
			{
				finish();
				return;
			}
			feedType = bundle.getInt("type");
		}
		
		refreshTabs();
	}
		
	final void refreshTabs()
	{
		// With no session, login is started with request code 33, and onActivityResult either
		// refreshes or closes.
		session = FFMApp.getUserSettings();
		if (session == null)
		{
			//asks the user to log in first
			startActivityForResult(new Intent(context, LoginActivity.class), 33);
		}
		else
		{	        
	        if (feedType == 3 || feedType == 4)
	        {
	        	titleText.setVisibility(View.VISIBLE);
	        	spacingLayout.setVisibility(View.VISIBLE);
	        	buttonsLayout.setVisibility(View.GONE);
	        	if (feedType == 4)
	        	{
	        		titleText.setText("Trending Tags");
	        	}
	        	else
	        	{
	        		titleText.setText("Following: New Pictures");
	        	}
	        	reloadIcon = (ImageView) findViewById(R.id.reload_page);
	        }
	        else
	        {
	        	if (feedType == 1)
	        	{
	        		reloadIcon = likesIcon;
					likesText.setTextColor(-863348);
	        	}
	        	
	        	titleText.setVisibility(View.GONE);
	        	spacingLayout.setVisibility(View.GONE);
	        	buttonsLayout.setVisibility(View.VISIBLE);
	            // The icon for the current feed type gets the highlight filter and the others get
	            // the second filter.
	            if (feedType != 4)
				{
	            	if (feedType == 1)
	            		likesIcon.setColorFilter(-135212920, PorterDuff.Mode.SRC_ATOP);
	            	else
	            		likesIcon.setColorFilter(-253697824, PorterDuff.Mode.SRC_ATOP);
	            	
	            	if (feedType == 2)
	            		eventsIcon.setColorFilter(-135212920, PorterDuff.Mode.SRC_ATOP);
	            	else
	            		eventsIcon.setColorFilter(-253697824, PorterDuff.Mode.SRC_ATOP);

	            	if (feedType == 3)
	            		pmmIcon.setColorFilter(-135212920, PorterDuff.Mode.SRC_ATOP);
	            	else
	            		pmmIcon.setColorFilter(-253697824, PorterDuff.Mode.SRC_ATOP);
				}
	        }

			fetchFollowList(true);
		}
	}
	
	/**
	 * Recycles the bitmaps of the row views still on screen before the lists and adapter are
	 * cleared.
	 */
	@Override
	protected void onDestroy()
	{	
		if(adapter != null)
		{
			for (int position = 0; position < listView.getChildCount(); position++)
			{
				View itemView = listView.getChildAt(position);
				if (itemView != null)
				{
					ClickableImage imageView = (ClickableImage) itemView.findViewById(R.id.albumImage);
					if (imageView != null)
					{
						imageView.recycleBitmap();
					}
					imageView = (ClickableImage) itemView.findViewById(R.id.userLogo);
					if (imageView != null)
					{
						imageView.recycleBitmap();
					}
				}
			}
		}
		
		items.clear();	       
		pendingItems.clear();
		adapter.clear();
		
		super.onDestroy();	    
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any request code is handled the same way, so a cancelled login closes this screen.
		if (resultCode != RESULT_OK)//for cancel and back
		{		
			finish();
		}
		else
		{			
			refreshTabs();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{	
		AppLog.debug("FFM", "mullist onnewintent");
		super.onNewIntent(intent);
		handleIntent(intent);		
	}	
	
	/**
	 * ImageCache is initialised before the thumbnail sizes are computed from its density, and
	 * handleIntent runs last because it needs the views, the adapter and the image loader.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		AppLog.debug("FFM", "mullist oncreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picturemul_list);
		 
		context = this;
		
		if(FFMPictureList.firstRun)
			FFMPictureList.firstRun = false;

        if (Emoticons.getInstance() == null)
        {
        	Emoticons.init(this);
        }
        
        if(ImageCache.getInstance() == null)
        {
        	ImageCache.init(this);
        }
        
        imageLoader = ImageCache.getInstance(); 

        likesBar = (LinearLayout) findViewById(R.id.likes);
        eventsBar = (LinearLayout) findViewById(R.id.events);
        pmmBar = (FrameLayout) findViewById(R.id.pmms);
        
        likesIcon = (ImageView) findViewById(R.id.likesIcon);
        eventsIcon = (ImageView) findViewById(R.id.eventsIcon);
        pmmIcon = (ImageView) findViewById(R.id.pmmIcon);
        
        buttonsLayout = (LinearLayout) findViewById(R.id.buttons);
        spacingLayout = (LinearLayout) findViewById(R.id.spacing);

        messageNumButton = (Button) findViewById(R.id.messageNum);
        
        likesBar.setOnClickListener(new PictureMulRefreshClick(this));
        
        eventsBar.setOnClickListener(new PictureMulFollowersClick(this));

        pmmBar.setOnClickListener(new PictureMulFollowListClick(this));

        listView = getListView();

        items = new ArrayList();
        pendingItems = new ArrayList();

        adapter = new FollowHeaderAdapter(this, this, items);
        setListAdapter(adapter);
        
        titleText = (TextView) findViewById(R.id.titleTxt);
        likesText = (TextView) findViewById(R.id.likesTxt);
        
    	SharedPreferences prefs = getSharedPreferences("RalsaRio", MODE_PRIVATE);
        backgroundColor = prefs.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
        
        thumbWidth = (int)(100.0f * ImageCache.density + 0.5f);
        thumbHeight = (int)(83.0f * ImageCache.density + 0.5f);       
        
        setupNavButtons();
        
        handleIntent(getIntent());  
	}
	
}

/*
 * Activity that shows a paged list of picture items fetched from the server as JSON, in one of
 * several modes held in listType. handleIntent reads the mode and its keys from the intent extras,
 * updateTitleBar picks which of two title bars, title views and reload icons are active, and
 * fetchItems starts FollowListLoadTask while fetchPhotoList builds and posts the request for the
 * current mode and offset. displayItem, updateLikeInfo and loadItemImage fill a row view from the
 * JSON object at its position in items. Image fetches report back through imageHandler, and
 * showLoadedImage later redraws the row only if it is still on screen. Every tag set on a row view
 * is the list position, which the click listeners use to look the item up again.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.Emoticons;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FFMFollowList extends MainActionListBar {
	Integer bgColor;
	String itemId;
	String itemUid;
	private ListView listView;
	/**
	 * JSON objects indexed by list position; the adapter is built over this same list, and a full
	 * reset in fetchItems clears it.
	 */
	ArrayList items;
	ArrayList loadedItems;
	FollowListAdapter adapter;
	ImageCache imageLoader;
	Emoticons emoticons;
	boolean isLoading = false;
	private ApiClient apiClient = new ApiClient(this);
	Button messageButton;
	private TextView titleView;
	private TextView titleView2;
	private TextView eventsLabel;
	private TextView pmmLabel;
	private LinearLayout composeLayout;
	private LinearLayout fetchingLayout;
	private LinearLayout activeTitleBar;
	private ImageView listOptionsButton;
	private ImageView reloadIcon;
	private ImageView reloadIcon2;
	private TextView activeTitleView;
	ImageView activeReloadIcon;
	/**
	 * Start index sent as "stt" with each request; fetchItems resets it to 0 on a full reset and
	 * otherwise leaves it as is for the next page.
	 */
	int offset = 0;
	int pageNumber = 0;
	int pageSize = 0;
	int lastPosition = 0;
	String appVersion;
	String lastFilter = "";
	/**
	 * Mode of the list; updateTitleBar, fetchPhotoList, displayItem, loadItemImage and
	 * stopLoadingAnimation all branch on it.
	 */
	int listType = 3;
	String listKey = "";
	String section = "";
	String libraryName = "";
	int totalCount = 0;
	int followCount = 0;
	String infoMessage = "";
	
	/**
	 * Target of the Message built in loadItemImage, whose obj is a FollowItem carrying the
	 * position, cache key, URL and image type.
	 */
	Handler imageHandler = new FollowListHandler(this);
	private View.OnClickListener listOptionsListener = new FollowListOpenListListener(this);
	View.OnClickListener likeClickListener = new LikeClickListener(FFMFollowList.this);
	View.OnClickListener followingsClickListener = new FollowingsClickListener(FFMFollowList.this);

	private View.OnClickListener photoClickListener = new PhotoClickListener(this);
	
	View.OnClickListener profileClickListener = new ProfileClickListener(FFMFollowList.this);
	View.OnClickListener inputClickListener = new FollowListInputClickListener(this);
	private View.OnClickListener likeCountClickListener = new FollowListLikeClickListener(FFMFollowList.this);
	View.OnClickListener commentsClickListener = new FollowListNullClickListener(FFMFollowList.this);
	View.OnClickListener reloadOffListener = new FollowListReloadOffListener(FFMFollowList.this);
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.follow_list);
		
		context = this;
		
		FFMPictureList.firstRun = false;
		// The singletons are created before they are read into fields, so imageLoader and
		// emoticons are not null when rows are drawn.
		if(Emoticons.getInstance() == null) {
			Emoticons.init(this);
		}
		
		if(ImageCache.getInstance() == null) {
			ImageCache.init(this);
		}
		imageLoader = ImageCache.getInstance();
		emoticons = Emoticons.getInstance();
		
		user = FFMApp.getUserSettings();
				
		try {
			appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e) {
			appVersion = "1.21";
		}
		
		
		messageButton = (Button)findViewById(R.id.messageNum);
		
		reloadIcon = (ImageView)findViewById(R.id.reload_page);
		reloadIcon2 = (ImageView)findViewById(R.id.reload_page2);
		
		// Until updateTitleBar runs, the fetching bar and its reload icon are the active ones;
		// handleIntent may switch them.
		activeReloadIcon = reloadIcon2;
		activeReloadIcon.setOnClickListener(new FollowListReloadOnListener(FFMFollowList.this));
	    
		listView = getListView();
		
	       
        items = new ArrayList();
        loadedItems = new ArrayList();
		// The adapter is handed the same items list, so rows reflect whatever fetchItems and the
		// load task put in it.
		adapter = new FollowListAdapter(this, this, items);
		setListAdapter(adapter);
		
		ApiClient.showAds(this);
		
		
		SharedPreferences settings = getSharedPreferences("RalsaRio", 0);
		// The stored background colour falls back to the sky colour resource when none has been
		// saved.
		bgColor = settings.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
		
		
		titleView = (TextView)findViewById(R.id.titleTxt);
		titleView2 = (TextView)findViewById(R.id.titleTxt2);
		eventsLabel = (TextView)findViewById(R.id.eventsTxt);
		pmmLabel = (TextView)findViewById(R.id.pmmTxt);
		activeTitleView = titleView2;			
		
				
		composeLayout = (LinearLayout)findViewById(R.id.titleBar);
		fetchingLayout = (LinearLayout)findViewById(R.id.titleBar2);
		activeTitleBar = fetchingLayout;
		
		
		listOptionsButton = (ImageView)findViewById(R.id.listoptions);		
		listOptionsButton.setOnClickListener(listOptionsListener);
		

		setupNavButtons();
		
		// Runs last because it sets the title bar and starts the first fetch, both of which need
		// the views and the adapter set up above.
		handleIntent(getIntent());
		
    }
	
	
	
	/**
	 * Builds a BlogItem from the JSON at position key; a null key gives null, and an index outside
	 * items throws before the try. A missing field stops filling at that point and the partly
	 * filled item is still returned. Example: pix "P/", uid "u1", file "a.jpg" give imageUrl
	 * "P/still.php?u=u1&f=a.jpg".
	 */
	BlogItem getBlogItem(Integer key) {
		BlogItem gi = null;
		if(key == null)
			return gi;
		
		JSONObject jsonObj = (JSONObject)items.get(key);
		if(jsonObj != null) {
			gi = new BlogItem();
			try {
										
				gi.id = jsonObj.getString("id");
				gi.uid = jsonObj.getString("uid");
				gi.userName = jsonObj.getString("unm");
				String pix  = jsonObj.getString("pix");
				String file = jsonObj.getString("file");
				
				gi.imageUrl = pix + "still.php?u=" + gi.uid + "&f=" + file;
				gi.blog = jsonObj.getString("blog");
				gi.type = "SS";
				            
			} catch (Exception e) {
			}
		}
		
		return gi;
	}
	
	
	
		
	/**
	 * Types 1 and 9 show the compose bar with its three tab icons; every other type shows the
	 * fetching bar. The title text chain then runs against whichever title view was made active.
	 */
	final void updateTitleBar() {		
		if(listType == 1 || listType == 9) {			
			activeReloadIcon = reloadIcon;
			activeTitleBar = composeLayout;
			activeTitleView = titleView;
			
			activeReloadIcon = reloadIcon;
			activeTitleBar.setVisibility(View.VISIBLE);
			
			fetchingLayout.setVisibility(View.GONE);			
		
			activeTitleView.setVisibility(View.GONE);
			
			ImageView likesIcon = (ImageView)findViewById(R.id.likesIcon);
			ImageView eventsIcon = (ImageView)findViewById(R.id.eventsIcon);
			ImageView pmmIcon = (ImageView)findViewById(R.id.pmmIcon);
			
			
			// The likes tab always gets the unselected tint; only the events or pmm tab is tinted
			// as selected.
			likesIcon.setColorFilter(0xf0e0e0e0, android.graphics.PorterDuff.Mode.SRC_ATOP);
			
			
				 
			if(listType == 1) {
				// In type 1 the events icon becomes the reload icon, so the loading wheel in
				// fetchItems is drawn on the selected tab.
				activeReloadIcon = eventsIcon;
			eventsIcon.setColorFilter(0xf7f0d088, android.graphics.PorterDuff.Mode.SRC_ATOP);			
			pmmIcon.setColorFilter(0xf0e0e0e0, android.graphics.PorterDuff.Mode.SRC_ATOP);			
			
			eventsLabel.setTextColor(0xf0f2d38c);
			pmmLabel.setTextColor(0xf0e0e0e0);
		}
		else {
			activeReloadIcon = pmmIcon;
			pmmIcon.setColorFilter(0xf7f0d088, android.graphics.PorterDuff.Mode.SRC_ATOP);			
			eventsIcon.setColorFilter(0xf0e0e0e0, android.graphics.PorterDuff.Mode.SRC_ATOP);
			
			pmmLabel.setTextColor(0xf0f2d38c);
			eventsLabel.setTextColor(0xf0e0e0e0);
		}
		
		
		LinearLayout likes = (LinearLayout)findViewById(R.id.likes);
		LinearLayout events = (LinearLayout)findViewById(R.id.events);
		FrameLayout pmms = (FrameLayout)findViewById(R.id.pmms);
		
		// Tab listeners are set again on each call, replacing any earlier ones.
		likes.setOnClickListener(new FollowListPhotosClickListener(FFMFollowList.this));
		events.setOnClickListener(new FollowListModeOneListener(FFMFollowList.this));
		pmms.setOnClickListener(new FollowListModeNineListener(FFMFollowList.this));
		
		
		}
		else {
			activeReloadIcon = reloadIcon2;
			activeTitleBar = fetchingLayout;
			activeTitleView = titleView2;			
			fetchingLayout.setVisibility(View.VISIBLE);
			composeLayout.setVisibility(View.GONE);
			
		}		
		
		
		
				
		if(listType == 5)
			activeTitleView.setText("Similar Picks");
		else
		if(listType == 8)
			activeTitleView.setText(listKey);
		else
		if(listType == 6) {
			String val = listKey;
			// Long search keys are cut to 10 characters: "sunset beach" is shown as "Search:
			// sunset bea..".
			if(listKey.length() > 10)
				val = listKey.substring(0, 10) + "..";
			activeTitleView.setText("Search: " + val);		
		}
		else
		if(listType == 7) {
			activeTitleView.setText(libraryName);
		}
		else
		if(user == null) {
			listType = 7;
			listKey = "PopSS";
			libraryName = "Popular Pictures";
			activeTitleView.setText("Popular Pictures");		
		}
		else
		if(listType == 3)
			activeTitleView.setText("Pictures You May Like");
		
	}
	
	

	/**
	 * With a null view the row is looked up among the visible children by position minus the first
	 * visible position; a row scrolled off screen gives null and nothing is updated. Any missing
	 * JSON field or view leaves the row as it was.
	 */
	final void updateLikeInfo(int position, View childView) {
		
		if(childView == null) {
			Integer first_pos = listView.getFirstVisiblePosition();
			childView = listView.getChildAt(position - first_pos);
		}
				
		if(childView != null) {
			Integer likeCount = 0;
			Integer likeByMe = 0;
			
			try {
				JSONObject jsonObj = (JSONObject)items.get(position);
				if(jsonObj != null) {
					Integer key = position;
					likeCount = jsonObj.getInt("lkscnt");
					likeByMe = jsonObj.getInt("lbm");
					
					LinearLayout likecntDiv = (LinearLayout)childView.findViewById(R.id.likecntDiv);
					if(likeCount == null || likeCount <= 0)
						likecntDiv.setVisibility(View.GONE);
					else {
						TextView likecntLabel = (TextView)childView.findViewById(R.id.likecnt);
						likecntDiv.setVisibility(View.VISIBLE);
						
						SpannableString likeText = null;
						
						// A count of 1 reads "1 like", larger counts read e.g. "4 likes"; the
						// label is underlined as a link.
						if(likeCount > 1)
							likeText = new SpannableString(likeCount + " likes");
						else
							likeText = new SpannableString("1 like");
							
						likeText.setSpan(new UnderlineSpan(), 0, likeText.length(), 0);
						
						likecntLabel.setText(likeText);
						likecntLabel.setTag(key);
						likecntLabel.setOnClickListener(likeCountClickListener);
					}
					
					
					ImageView likeimg = (ImageView)childView.findViewById(R.id.likeIcon);
					// The like button is the icon's parent layout, tagged with the position so the
					// like listener can find the item.
					LinearLayout likeButton = (LinearLayout)likeimg.getParent();
					likeButton.setTag(key);
					
					if(likeByMe != null && likeByMe == 1)
						likeimg.setImageResource(R.drawable.ic_menu_love_red);
					else
						likeimg.setImageResource(R.drawable.ic_menu_love);
				}
			}
			catch(Exception e) {}
					
			
		}
		
		
	}
	
	
	void refreshLikeInfo(int position) {
		updateLikeInfo(position, null);
	}
	
	
	private static void highlightView(View view) {
		view.setBackgroundColor(0x50c0f0f0);
	}
	
	
	// Fills a list row with the poster, time and the first comments of the item.
	void displayItem(int position, View view) {
		String rec = "";
		try {
			JSONObject jsonObj = (JSONObject)items.get(position);
			rec = jsonObj.toString();
			Integer key = position;
			updateLikeInfo(position, view);
			
			String userName = jsonObj.getString("unm");
			String shownName = userName;
			// Types 9 and 1 show the "munm" name instead of "unm", matching loadItemImage, which
			// uses "mpix" and "muid" for the avatar in those modes.
			if(listType == 9 || listType == 1)
				shownName = jsonObj.getString("munm");
			String postTime = jsonObj.getString("tm");
			Integer commentCount = jsonObj.getInt("cmtcnt");
			JSONArray comments = jsonObj.getJSONArray("cmts");
			
			((TextView)view.findViewById(R.id.postTime)).setText(postTime);
			((TextView)view.findViewById(R.id.userName)).setText(shownName);
			
			LinearLayout infoBar = (LinearLayout)view.findViewById(R.id.pictureInfoBar);
			infoBar.setTag(key);
			infoBar.setOnClickListener(profileClickListener);
			
			LinearLayout commentDiv = (LinearLayout)view.findViewById(R.id.commentDiv);
			if(comments != null && comments.length() > 0) {
				commentDiv.setVisibility(View.VISIBLE);
				LinearLayout commentGroup = (LinearLayout)commentDiv.findViewById(R.id.commentGroup);
				// The group is emptied first so that filling the same row view again does not
				// stack old comments under new ones.
				commentGroup.removeAllViews();
				try {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					// At most the first 5 comments are shown, however many the array holds.
					for(int c = 0; c < comments.length() && c < 5; c++) {
						JSONObject comment = comments.getJSONObject(c);
						String commenter = comment.getString("unm");
						String commentText = comment.getString("txt");
						
						TextView commentLabel = new TextView(context);
						commentLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
						commentLabel.setTextColor(0xff202020);
						
						SpannableStringBuilder builder = new SpannableStringBuilder(commenter + " ");
						builder.append(emoticons.replaceWithIcons(commentText));
						// Both spans cover only the commenter's name, which starts at index 0
						// because the builder begins with it.
						builder.setSpan(new ForegroundColorSpan(0xff203090), 0, commenter.length(), 0);
						builder.setSpan(new StyleSpan(Typeface.BOLD), 0, commenter.length(), 0);
						commentLabel.setText(builder);
						commentGroup.addView(commentLabel, params);
					}
				}
				catch(Exception e) {}
			}
			else
				commentDiv.setVisibility(View.GONE);
			
			TextView moreComment = (TextView)view.findViewById(R.id.moreComment);
			// "view all 7 comments" for several, "view 1 comment" for one; a count of 0 hides the
			// link.
			if(commentCount > 0) {
				moreComment.setVisibility(View.VISIBLE);
				SpannableString moreText;
				if(commentCount > 1)
					moreText = new SpannableString("view all " + commentCount + " comments");
				else
					moreText = new SpannableString("view 1 comment");
				moreText.setSpan(new UnderlineSpan(), 0, moreText.length(), 0);
				moreComment.setText(moreText);
				moreComment.setTag(key);
				moreComment.setOnClickListener(commentsClickListener);
			}
			else
				moreComment.setVisibility(View.GONE);
		}
		catch(Exception e) {
			// Any failure, such as a missing field, is logged with the whole record and leaves the
			// row partly filled.
			AppLog.debug("FFM", "display item exception rec=" + rec + ", e=" + e.toString());
		}
	}
	
	
	// Shows a cached image right away, otherwise queues a download that reports back to imageHandler.
	void loadItemImage(int position, ClickableImage image, int imgType) {
		String url;
		String cacheKey;
		try {
			JSONObject jsonObj = (JSONObject)items.get(position);
			if(jsonObj == null)
				return;
			
			String pix = jsonObj.getString("pix");
			cacheKey = jsonObj.getString("uid");
			// Type 2 is the picture thumbnail, cached under its full URL; other types are the
			// poster avatar, cached under the uid. Example: pix "P/", uid "u1", file "a.jpg" give
			// "P/bigthumb.php?u=u1&f=a.jpg".
			if(imgType == 2) {
				String file = jsonObj.getString("file");
				url = pix + "bigthumb.php?u=" + cacheKey + "&f=" + file;
				cacheKey = url;
			}
			else {
				if(listType == 9 || listType == 1) {
					pix = jsonObj.getString("mpix");
					cacheKey = jsonObj.getString("muid");
				}
				url = pix + "logo.php?=1&i=" + cacheKey;
			}
		}
		catch(Exception e) {
			return;
		}
		
		// A cached image is drawn right away and its loading wheel hidden.
		if(imageLoader.isCached(cacheKey)) {
			if(imgType == 2) {
				FrameLayout frame = (FrameLayout)image.getParent();
				ImageView loadImg = (ImageView)frame.findViewById(R.id.loadingWheel);
				((LinearLayout)loadImg.getParent()).setVisibility(View.GONE);
			}
			loadImage(position, cacheKey, image, imgType);
		}
		else {
			if(imgType == 2) {
				// Until the download arrives the picture is hidden and the wheel shown, with its
				// animation started 20 ms later.
				image.setVisibility(View.GONE);
				ImageView loadImg = (ImageView)((FrameLayout)image.getParent()).findViewById(R.id.loadingWheel);
				LinearLayout wheelLayout = (LinearLayout)loadImg.getParent();
				if(imageLoader.isCached(cacheKey))
					wheelLayout.setVisibility(View.GONE);
				else {
					wheelLayout.setVisibility(View.VISIBLE);
					wheelLayout.postDelayed(new AnimationStartRunnable(this, loadImg), 20);
				}
			}
			
			// The message is bound to imageHandler; imgType travels in the count field so the
			// reply can be routed to the right image view.
			Message msg = Message.obtain(imageHandler);
			FollowItem request = new FollowItem(this, (byte) 0);
			request.position = position;
			request.label = cacheKey;
			request.name = url;
			request.count = imgType;
			msg.obj = request;
			imageLoader.fetchImage(cacheKey, url, msg);
		}
	}
	
	

	/**
	 * With a null view the row is found among the visible children and the method returns if it is
	 * off screen. Nothing is drawn unless the image is already cached.
	 */
	final void loadImage(int position, String url, ClickableImage item, int img_type) {
		
		if(item == null) {
			Integer first_pos = listView.getFirstVisiblePosition();
			View childView = listView.getChildAt(position - first_pos);
			
			if(childView == null)
				return;
			
			
			if(img_type == 2)
				item = (ClickableImage)childView.findViewById(R.id.albumImage);
			else
				item = (ClickableImage)childView.findViewById(R.id.userLogo);	
		}
		
		
		if(item != null && img_type == 2) {
			FrameLayout frame = (FrameLayout)item.getParent();
			frame.setVisibility(View.VISIBLE);
			ImageView loadImg = (ImageView)frame.findViewById(R.id.loadingWheel);
			LinearLayout layout = (LinearLayout)loadImg.getParent();
			layout.setVisibility(View.GONE);
		}
		
		
		if(imageLoader.isCached(url)) {
			if(img_type == 1) {
				imageLoader.displayImage(url, item, 4, R.drawable.userlogo, null, profileClickListener);
				item.setOnClickListener(profileClickListener);
			}
			else { 
				// The picture is scaled to 300 dp in pixels, e.g. 600 at a density of 2.0; the 0.5
				// rounds to the nearest pixel.
				int width = (int)(300 * ImageCache.density + 0.5f);
				imageLoader.loadImageSized(url, item, width);
				item.setOnClickListener(photoClickListener);
			}
			// The position tag lets the profile and photo listeners find the item again.
			item.setTag(position);
		}
		
	}
	
	
	void showLoadedImage(int position, String url, int imgType) {
		loadImage(position, url, null, imgType);
	}
	
	
	/**
	 * Opens BlogCommentList for the item at key, passing the BlogItem plus its fields and comment
	 * count as strings; REORDER_TO_FRONT brings a running instance forward. Any failure is ignored
	 * and nothing opens.
	 */
	void openComments(String type, Integer key) {
		if(key != null) {
			JSONObject jsonObj = (JSONObject)items.get(key);
			if(jsonObj != null) {
				try {
					BlogItem item = getBlogItem(key);
					Integer commentCount = jsonObj.getInt("cmtcnt");
					
					Intent intent = new Intent(context, BlogCommentList.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					Bundle bundle = new Bundle();
					bundle.putParcelable("item", item);
					bundle.putString("uid", item.uid);
					bundle.putString("unm", item.userName);
					bundle.putString("cmtcnt", String.valueOf(commentCount));
					bundle.putString("item_id", item.id);
					if(type != null)
						bundle.putString("type", type);
					bundle.putString("blog", item.blog);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				catch(Exception e) {}
			}
		}
	}
	
	
	// A count of -1 shows the stored count; any other value is stored first.
	void updateMessageCount(int count) {
		SharedPreferences settings = getSharedPreferences("RalsaRio", 0);
		if(count == -1) {
			// With no stored count, count stays -1 and the button is hidden below.
			if(settings.contains("msgcnt"))
				count = settings.getInt("msgcnt", 0);
		}
		else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("msgcnt", count);
			editor.commit();
		}
		
		if(count > 0) {
			// Counts above 9 show "9+", so 12 reads "9+".
			messageButton.setText(count > 9 ? "9+" : String.valueOf(count));
			messageButton.setVisibility(View.VISIBLE);
		}
		else
			messageButton.setVisibility(View.GONE);
	}
	
	
	
/**
 * With extras, the mode defaults to 5 for the given item and a "type" extra overrides it; with no
 * extras the previous mode and keys are kept and the same list is fetched again.
 */
private void handleIntent(Intent intent) {
		
		Bundle b = intent.getExtras();
		
		if(b != null) {
			itemId = b.getString("item_id");
			itemUid = b.getString("item_uid");
			listType = 5;
			libraryName = "";
			section = "";
			
			if(b.containsKey("type")) {
				listType = b.getInt("type");
				AppLog.debug("FFM", "followlist type=" + listType);
				
				if(listType == 6 || listType == 7) {
					listKey = b.getString("key");
					if(b.containsKey("sec"))
						section = b.getString("sec");
				}
				else
				if(listType == 8) {
					listKey = b.getString("key");
					libraryName = b.getString("libname");
					// Type 8 keys are cut to their first 20 characters before use.
					if(listKey.length() > 20)
						listKey = listKey.substring(0, 20);
				}
						
				if(listType == 7) {
					libraryName = b.getString("libname");
				}
				
				AppLog.debug("FFM", "followlist key=" + listKey +  ", libname=" + libraryName + ", sec=" + section);
				
			}
			else
				listKey = ""; 
		}
		
		
		// Must run before fetchItems because it may switch the mode to 7 and it sets
		// activeReloadIcon, which fetchItems animates.
		updateTitleBar();
		
		fetchItems(true);
		
	}
	

/**
 * A full reset starts from offset 0 with empty lists; otherwise the current offset and items are
 * kept for the next page.
 */
void fetchItems(boolean fullreset) {
	if(fullreset) {
		offset = 0;
		
		items.clear();
		loadedItems.clear();
	}		

	// isLoading only stops the wheel from being started twice; the load task below is started on
	// every call.
	if(!isLoading && activeReloadIcon != null) {
		isLoading = true;
		// 3 dp of padding, converted to pixels and rounded, shrinks the wheel inside the icon.
		int fieldPadding = (int)(3.0f * ImageCache.density + 0.5f);
		activeReloadIcon.setPadding(fieldPadding, fieldPadding, fieldPadding, fieldPadding);
		activeReloadIcon.clearColorFilter();
		activeReloadIcon.setImageResource(R.drawable.wheel);
		activeReloadIcon.postDelayed(new FollowListAnimRunnable(FFMFollowList.this), 100);
	}
	
	new FollowListLoadTask(this, (byte) 0).execute(new String[] {});
	
}


	/**
	 * Restores the active icon for the mode: a link icon for type 1, a dialog icon for type 9 and
	 * the refresh icon otherwise.
	 */
	void stopLoadingAnimation() {
		if(activeReloadIcon != null)
			isLoading = false;
		
		activeReloadIcon.setPadding(0, 0, 0, 0);
		if(listType == 1) {
			activeReloadIcon.setImageResource(R.drawable.ic_menu_link);
			activeReloadIcon.setColorFilter(0xf7f0d088, PorterDuff.Mode.SRC_ATOP);
		}
		else
		if(listType == 9) {
			activeReloadIcon.setImageResource(R.drawable.ic_menu_dialog);
			activeReloadIcon.setColorFilter(0xf7f0d088, PorterDuff.Mode.SRC_ATOP);
		}
		else {
			activeReloadIcon.setImageResource(R.drawable.ic_menu_refresh);
			activeReloadIcon.setColorFilter(0xf0f0f0f0, PorterDuff.Mode.SRC_ATOP);
		}
	}


	/**
	 * Returns the server's response text, or null if the request fails or type 9 has no user. Each
	 * mode picks its endpoint and form fields; all send "stt" as the offset and "lmt" as a page
	 * size of 20.
	 */
	final String fetchPhotoList() {
		String resultText = null;
		
		AppLog.debug("FFM", "fetchphotolist");
				
		try {			
			Hashtable formData = new Hashtable();
			String apiUrl = "https://www.photoshare.example/api/fetchFollowList.php";
		
			
			if(listType == 9) {
				if(user == null)
					return resultText;
				
				// Type 9 posts to the user's own blog base URL rather than the shared endpoint.
				apiUrl = user.blog + "api/fetchPMMapi.php";
				formData.put("stt", String.valueOf(offset));
				formData.put("lmt", String.valueOf(20));
				if(pageNumber > 0)
					formData.put("pg", String.valueOf(pageNumber));	
			} 
			else
			if(listType == 6) {
				apiUrl = "https://sch.photoshare.example/api/fetchSearchItemList.php";
			
				if(user != null) 
					formData.put("uid", user.sdir);
														
				formData.put("key", String.valueOf(listKey));
				formData.put("stt", String.valueOf(offset));
				formData.put("lmt", String.valueOf(20));
				
			}
			else
			if(listType == 8) {
				// "priv" is sent only when the signed-in user's sdir matches the library owner's
				// uid.
				if(user != null && user.sdir.equals(itemUid))
					formData.put("priv", "1");
				formData.put("uid", String.valueOf(itemUid));
				formData.put("aid", String.valueOf(itemId));
				formData.put("flw", String.valueOf(listType));
				formData.put("stt", String.valueOf(offset));
				formData.put("lmt", String.valueOf(20));				
			}
			else
			if(listType == 7) {
				if(user != null) 
					formData.put("uid", user.sdir);
									
				formData.put("flw", String.valueOf(listType));
				formData.put("list", String.valueOf(listKey));
				formData.put("stt", String.valueOf(offset));
				formData.put("lmt", String.valueOf(20));
				formData.put("sec", String.valueOf(section));
			}
			else 
			if(listType == 1) {
				AppLog.debug("FFM", "follow follow");
				
				apiUrl = "https://www.photoshare.example/api/fetchFollowFeed.php";
			
				if(user != null)
					formData.put("uid", user.sdir);
												
				formData.put("flw", String.valueOf(listType));
				formData.put("stt", String.valueOf(offset));
				formData.put("lmt", String.valueOf(20));
				
			}
			else {			
			
				
				if(user != null)
					formData.put("uid", user.sdir);
				
				formData.put("ver", "2");
				formData.put("flw", String.valueOf(listType));
				formData.put("stt", String.valueOf(offset));
				formData.put("lmt", String.valueOf(20));
				
				
				// Type 5 lists items related to one item, so its ids are added to the common
				// fields.
				if(listType == 5) {
					formData.put("item_uid", itemUid);
					formData.put("item_id", itemId);
				}
			}
			
			
			// The cookie carries the user's sdir and hash only when signed in; otherwise an empty
			// cookie is sent.
			String cookiestr = "";
			if(user != null)
				cookiestr = "sdir="+user.sdir+";"+"h="+user.hash;
			resultText = apiClient.postFormWithCookieRetry(apiUrl, cookiestr, formData, false);				
			
		}
		catch(Exception e) {
			AppLog.verbose("fetchstatus exception", e.toString());
			
		}
		
		return resultText; 
	}


	
	@Override
	protected void onDestroy() {
				
		// Bitmaps of the visible rows' picture and avatar are recycled before the items are
		// dropped.
		if(listView != null)
		for(int x=0; x < listView.getChildCount(); x++) {
			View childView = (View)listView.getChildAt(x);

			if(childView != null) {
				ClickableImage imageView = (ClickableImage)childView.findViewById(R.id.albumImage);
				if(imageView != null) {
					imageView.recycleBitmap();
				}				
				imageView = (ClickableImage)childView.findViewById(R.id.userLogo);
				if(imageView != null) {
					imageView.recycleBitmap();
				}
				
			}
		}

		items.clear();
		
	
		super.onDestroy();
	}
	
	


	/**
	 * A reused instance, such as one brought forward by REORDER_TO_FRONT, reloads from the new
	 * intent's extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

}

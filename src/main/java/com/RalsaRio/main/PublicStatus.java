/*
 * Shows a list of status posts for one of four feeds (profile, friends, public or following),
 * chosen by the launching intent's "type" and "uid" extras. Fetched JSON objects go through
 * mergeStatus into a cache list pair, newest first and capped at 60 entries. rollList then copies
 * that cache into the adapter's lists through syncLists and redraws the list. Timers, handlers and
 * background tasks held in fields drive this cycle, starting from the timer set up in onResume.
 * The static helpers give the listener and task classes access to the activity's fields.
 * updateStatusView builds each row from a StatusEntry and the author's BlogDetails in the shared
 * EntryCache, so a row stays blank until saveUser has stored its author.
 */
package com.RalsaRio.main;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.object.ItemHolder;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.AddFriendPopup;
import com.RalsaRio.quickaction.PokeListQuickAction;
import com.RalsaRio.quickaction.QuickActionItem;
import com.RalsaRio.quickaction.TalkPopup;
import com.RalsaRio.quickaction.UserProfileQuickAction;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.Emoticons;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Holds two parallel list pairs: statusIds/statusItems back the adapter and cachedIds/cachedItems
 * collect merged results. In each pair, index i of the id list belongs to index i of the item
 * list, and count/cachedCount track their sizes.
 */
public class PublicStatus extends ListActivity {
	/**
	 * Shared user cache keyed by user id; rows, popups and link building all look authors up here.
	 */
	EntryCache sessionManager;
	String pendingStatusImage;
	/**
	 * The adapter is built on this list, so it must be refilled in place rather than replaced.
	 */
	ArrayList statusIds;
	ArrayList statusItems;
	/**
	 * Stays null until the first merge or sync creates it; reloadStatuses empties it to start
	 * over.
	 */
	ArrayList cachedIds;
	ArrayList cachedItems;
	LinearLayout statusButtons;
	LinearLayout fetchingLayout;
	LinearLayout composeLayout;
	Button publicTab;
	Button friendsTab;
	Button followTab;
	Button myTab;
	String targetUserId;
	ImageView composeButton;
	ImageView emoticonsButton;
	ImageView optionsButton;
	Context context;
	EditText postText;
	StatusAdapter adapter;
	Integer backgroundColor;
	
	UserSession userSession;
	private Emoticons helper;
	private ImageCache imageLoader;
	private Button postButton;
	RadioButton publicOption;
	private TextView titleView;
	private TextView newStatusView;
	private String title; 

	private View.OnLongClickListener longClickListener; 
	
	private Integer count = 0;
	int statusType = 3; // 1=profile, 2=friends, 3=public, 4=following
	Integer cachedCount = 0;
	ApiClient httpUtil = new ApiClient(this);
	private Timer refreshTimer = null;
	Timer scrollTimer = null;
	int lastPosition = 0;
	int scrollStep = 0;
	int batchCounter = 0;
	/**
	 * True only while fetchStatuses runs; onResume forces it back to false.
	 */
	private boolean fetching = false;
	/**
	 * While section or busy is set, rollList skips the redraw unless firstLoad is true.
	 */
	boolean section = false;
	boolean busy = false;
	private HashMap modeIcons = new HashMap();

	Boolean needsRefresh = false;
	/**
	 * Set in onPause and onDestroy and cleared in onResume and loadIntent; rollList returns early
	 * while it is set.
	 */
	Boolean destroyed = false;
	/**
	 * Makes the next rollList redraw regardless of section/busy and jump to the top.
	 */
	boolean firstLoad = true;
	/**
	 * Set by reloadStatuses so the next rollList jumps to the top instead of running the animated
	 * scroll.
	 */
	boolean refreshRequested = false;
	Message listMsg = null;
	Message pollMsg = null;
	Message statusMsg = null;
	Message timerMsg = null;
	StatusPostTask statusTask = null;
	/**
	 * Each handler and listener gets the activity so it can reach these package-private fields and
	 * call the static helpers below.
	 */
	final Handler pollHandler = new PublicStatusHandler(this);
	private final Handler imageHandler = new PublicStatusMessageHandler(this);
	final Handler listHandler = new RefreshHandler(this);
	final Handler timerHandler = new LoadMoreHandler(this);
	final Handler statusHandler = new ProgressHandler(this);
    final Handler actionHandler = new StatusMessageHandler(this);
	/**
	 * Set by updateTabs and applied to each row's text view in updateStatusView.
	 */
	private int maxTextHeight = 0;
	ProgressDialog postDialog = null;
	boolean loadingShown = false;
	boolean loadingPending = false;
	long lastLoadTime = 0;

	ListView listView;
	View anchorView;
	
	private View.OnClickListener likeClickListener = new FirstTabClick(this);
	private View.OnClickListener commentClickListener = new SecondTabClick(this);
	ProgressDialog requestDialog = null;
	private View.OnClickListener tabClickListener = new TabBarClick(this);
	
	private View.OnClickListener avatarClickListener = new PublicStatusTagClick(this);

	private View.OnClickListener plusOneClickListener = new PublicStatusCommentToggleClick(this);

	private View.OnClickListener commentButtonListener = new PublicStatusPostActionClick(this);

	private View.OnClickListener likeButtonListener = new PublicStatusLikeClick(this);
	
	private View.OnClickListener followButtonListener = new PublicStatusFollowClick(this);
	private TranslateAnimation slideAnimation = null;

	/**
	 * Returns the raw response, or null when the call was skipped or the fetch failed, so callers
	 * must treat null as no data.
	 */
	public final String requestStatuses(String type, String status, String updateTs, String deleteTs) {
        String response = null;
        // a plain refresh is skipped while another fetch is running
        if (!fetching || type != null || status != null) {
            response = fetchStatuses(type, status, updateTs, deleteTs);
        }
	    return response;
	}
	
	/**
	 * Copies the cache into the displayed lists and redraws. The list is hidden while syncLists
	 * clears and refills its backing lists, and shown again after the adapter is notified.
	 */
	protected final void rollList() {
		if (destroyed) {
			listMsg = null;
			return;
		}
		
		if ((!section && !busy) || firstLoad) {
			AppLog.verbose("rolling ", "now");
			// Read before the swap so the view can return near where the user was, moved down by
			// scrollStep rows.
			int position = listView.getFirstVisiblePosition();
			listView.setVisibility(View.GONE);
			syncLists();
			adapter.notifyDataSetChanged();
			// Build.VERSION.SDK is a string, so it is parsed. smoothScrollBy needs API level 8.
			// Example: first visible 3 and scrollStep 2 select row 5, then the list scrolls up
			// 2000 px over 50 seconds.
			if (!refreshRequested && !firstLoad && Integer.parseInt(Build.VERSION.SDK) >= 8) {
				listView.setSelection(position + scrollStep);
			    listView.smoothScrollBy(-2000, 50000);
	        }
			else {
				refreshRequested = false;
		        listView.setSelection(0);
	        }

			listView.setVisibility(View.VISIBLE);
			firstLoad = false;
			needsRefresh = false;
			// The scroll timer is only restarted while the button bar is showing.
			if (statusButtons.getVisibility() == View.VISIBLE) {
				scheduleScroll(500);
			}
		}
		// listMsg is cleared on every path out, including the early return above.
		listMsg = null;
		if (fetchingLayout != null && fetchingLayout.getVisibility() != View.GONE)
			fetchingLayout.setVisibility(View.GONE);
	}

	/**
	 * Returns true when the cache content changed. Keys read: id, us, lk, cm, tm, tx, md. An
	 * object without "us" is ignored. It is synchronized with syncLists and saveUser on the
	 * activity, so a merge and a sync never interleave.
	 */
	private  synchronized Boolean mergeStatus(JSONObject jo) {
		Boolean flag = false;
		
		if (statusIds == null || statusItems == null)
			return false;
		
		// When the first merge comes before any sync, the cache is seeded from what is on screen,
		// so new entries are added ahead of the shown ones.
		if (cachedIds == null) {
			cachedIds = new ArrayList();
			cachedItems = new ArrayList();
			for (int i = 0; i < statusIds.size(); i++) {
				cachedIds.add((String)statusIds.get(i));
				cachedItems.add((StatusEntry)statusItems.get(i));
			}
			cachedCount = count;
		}
		
		try {
			String id = jo.getString("id");
			String userId = null;
			if (jo.has("us"))
				userId = jo.getString("us");
			if (userId == null)
				return false;
			// The author is stored before the id check, so the author's "fl" value is refreshed
			// even when the status is already known.
			saveUser(userId, jo);

			if (cachedIds.contains(id)) {
				// known status: only the like and comment counts are updated
				int position = cachedIds.indexOf(id);
				StatusEntry item = (StatusEntry)cachedItems.get(position);

				// A missing lk or cm counts as 0, so an object without them resets a known count.
				// A non-numeric value throws and is caught below.
				int likeCount = 0;
				int commentCount = 0;
				if (jo.has("lk"))
					likeCount = Integer.valueOf(jo.getString("lk"));
				if (jo.has("cm"))
					commentCount = Integer.valueOf(jo.getString("cm"));
				if (item.likeCount != likeCount) {
					item.likeCount = likeCount;
					flag = true;
				}
				if (item.commentCount != commentCount) {
					item.commentCount = commentCount;
					flag = true;
				}
			}
			else {
				StatusEntry item = new StatusEntry(this);
			
				// getString throws when tm, tx or md is missing, and the catch then drops this
				// status before it is added.
				item.time = jo.getString("tm");
				String text = jo.getString("tx");
				item.mode = jo.getString("md");
				item.statusText = text;
				item.authorId = userId;
				
				item.liked = false;
				if (jo.has("lk"))
					item.likeCount = Integer.valueOf(jo.getString("lk"));
				else
					item.likeCount = 0;
				
				if (jo.has("cm"))
					item.commentCount = Integer.valueOf(jo.getString("cm"));
				else
					item.commentCount = 0;

				// Inserting at index 0 keeps the newest first, which fetchStatuses relies on when
				// it reads index 0.
				cachedItems.add(0, item);
				cachedIds.add(0, id);
				cachedCount++;
				// keep at most 60 cached entries
				if (cachedCount > 60) {
					// Example: with 60 entries, the insert makes 61 entries and cachedCount 61, so
					// remove(60) drops the oldest and the count goes back to 60. This depends on
					// cachedCount matching the list size.
					cachedIds.remove(cachedCount-1);
					cachedItems.remove(cachedCount-1);
					cachedCount--;
				}
				flag = true;
			}
		}
		catch (Exception e) {
			AppLog.verbose("skipping ", e.toString());
		}

		return flag;
	}
	
	/**
	 * Known users only get commentCount refreshed from "fl", or 0 when it is absent. New users are
	 * built from nm, sx, ag, px, bg and fl. An exception is logged and the user is not stored.
	 */
	private synchronized void saveUser(String userId, JSONObject jo) {
		try {
			if (sessionManager.contains(userId)) {
				BlogDetails usr = (BlogDetails)sessionManager.get(userId);
				if (jo.has("fl"))
					usr.commentCount = Integer.valueOf(jo.getString("fl"));
		        else
		        	usr.commentCount = 0;
			}
			else {
				BlogDetails usr = new BlogDetails();
				usr.id = userId;
				if (jo.has("nm"))
					usr.title = jo.getString("nm");
				if (jo.has("sx")) {
					String s = jo.getString("sx");
					// An empty value or the literal text "null" leaves link unset.
					if (s != null && s.length() > 0 && !s.equals("null"))
			  	  		usr.link = s;
				  }
		          if (jo.has("ag"))
		        	  usr.description = jo.getString("ag");
		          // An "ag" of "0" is treated as absent.
		          if (usr.description != null && usr.description.equals("0"))
		        	  usr.description = null;
		          if (jo.has("px"))
		        	  usr.author = jo.getString("px");
		          // Built from the "px" value and the user id; updateStatusView hands it to
		          // fetchImage when the avatar is not cached.
		          if (jo.has("px"))
		        	  usr.thumbnail = "http://" + usr.author + "/logo.php?s=1&i=" + userId;
		          if (jo.has("bg"))
		        	  usr.date = jo.getString("bg");
		          if (jo.has("fl"))
		        	  usr.commentCount = Integer.valueOf(jo.getString("fl"));
		          else
		        	  usr.commentCount = 0;
				sessionManager.put(userId, usr);
			}
		}
		catch (Exception e) {
			AppLog.verbose("skipping ", e.toString());
		}
	}

	/**
	 * Shared by onCreate and onNewIntent, so every new intent resets the feed type, the target
	 * user and the view wiring. An intent without extras finishes the activity.
	 */
	private void loadIntent(Intent intent) {
		destroyed = false;
		Bundle bd = intent.getExtras();
		
        userSession = FFMApp.getUserSettings();

        count = 0;
        statusType = 3;
        if (bd != null) {
        	if (bd.containsKey("type"))
        		statusType = bd.getInt("type");
            if (bd.containsKey("uid"))
            	targetUserId = bd.getString("uid");
        }
        else {
        	finish();
        	return;
        }
        
        // If the layout or the ad view cannot be set up, the activity is closed and nothing below
        // runs.
        try {
       		this.setContentView(R.layout.statuslist);
            // Look up the AdView as a resource and load a request.
            final String FFM_ADMOB_PUBLISHER = getResources().getString(R.string.ffm_admob_unitid);
            AdView adView = new AdView(this, com.google.ads.d.b, FFM_ADMOB_PUBLISHER);
            LinearLayout adHolder = (LinearLayout)findViewById(R.id.ffmAdLayout);
            adHolder.addView(adView);
            AdRequest request = new AdRequest();
            adView.a(request);
        }
        catch (Exception e) {
        	AppLog.verbose("cannot init livestatus", e.toString());
        	super.onDestroy();
        	this.finish();
        	return;
        }
        
        // Maps each mood name to its icon id from the parallel Emoticons arrays; updateStatusView
        // shows a mood only when its name is a key here.
        for (int m = 0; m < Emoticons.stateIconIds.length; m++)
        	modeIcons.put(Emoticons.stateNames[m], Emoticons.stateIconIds[m]);
        
        listView = this.getListView();
        fetchingLayout = (LinearLayout)findViewById(R.id.fetchingLayout);
        composeLayout = (LinearLayout)findViewById(R.id.composeLayout);
        statusButtons = (LinearLayout)findViewById(R.id.statusbtns);
        // Starts invisible; rollList and hideComposeBar act only when it is visible.
        statusButtons.setVisibility(View.INVISIBLE);
        // The layout must keep fetchingLayout two levels below a RelativeLayout, or this cast
        // throws outside the try block.
        RelativeLayout mainLayout = (RelativeLayout)fetchingLayout.getParent().getParent();
        if (mainLayout != null && backgroundColor != null) {
        	mainLayout.setBackgroundColor(backgroundColor);
        	statusButtons.setBackgroundColor(backgroundColor);
        }
        
        postText = (EditText)findViewById(R.id.postText);
        publicOption = (RadioButton)findViewById(R.id.option2);

        if (count > 0) {
	        adapter = new StatusAdapter(this, this, statusIds);
	        this.setListAdapter(adapter);
	        listView.setSelection(0);               
	        fetchingLayout.setVisibility(View.GONE);
        }
        else {
	        // Fresh empty display lists are bound to a new adapter and the progress layout is
	        // shown. firstLoad makes the first rollList jump to the top.
	        statusIds = new ArrayList();
	        statusItems = new ArrayList();
	        adapter = new StatusAdapter(this, this, statusIds);
	        this.setListAdapter(adapter);
	        fetchingLayout.setVisibility(View.VISIBLE);

	        firstLoad = true;
        }

		titleView = (TextView)findViewById(R.id.statusTitle);
		updateTitle();
		newStatusView = (TextView)findViewById(R.id.newStatus);
		titleView.setOnClickListener(tabClickListener);
		composeButton = (ImageView)findViewById(R.id.compose);
		composeButton.setOnClickListener(new PublicStatusComposeToggleClick(this));

		optionsButton = (ImageView)findViewById(R.id.options);
		optionsButton.setOnClickListener(new PublicStatusPanelShowClick(this));

		emoticonsButton = (ImageView)findViewById(R.id.emoticons);
		emoticonsButton.setOnClickListener(new PublicStatusTapClickOne(this));

		postButton = (Button)findViewById(R.id.postStatus);
		postButton.setOnClickListener(new PublicStatusTapClickTwo(this));

		myTab = (Button)this.findViewById(R.id.mysts);
        publicTab = (Button)this.findViewById(R.id.publicsts);
        friendsTab = (Button)this.findViewById(R.id.friendsts);
        followTab = (Button)this.findViewById(R.id.followsts);

        publicTab.setOnClickListener(tabClickListener);
    	friendsTab.setOnClickListener(tabClickListener);
    	followTab.setOnClickListener(tabClickListener);
        myTab.setOnClickListener(tabClickListener);
        updateTabs();
  
        if (fetchingLayout != null && fetchingLayout.getVisibility() == View.VISIBLE) {
            // Posted so that it runs on the UI thread after the current layout pass.
            fetchingLayout.post(new PublicStatusFetchWheelRunnable(this));
        }
        
    	listView.setOnTouchListener(new PublicStatusTouchListener(this));
    	longClickListener = new PublicStatusLongClickListener(this);
	}

	/**
	 * Type 1 becomes "My Status" only when the target is the signed-in user's sdir. Any unlisted
	 * type falls back to "Live Status". titleView must already be found.
	 */
	final void updateTitle() {
        if (statusType == 1 && userSession != null && userSession.sdir.equals(targetUserId))
        	title = "My Status";
        else
        	if (statusType == 1)
        		title = "Profile Status";
        	else
        		if (statusType == 2)
        			title = "Friend Status";
        		else
        			if (statusType == 4)
        				title = "Following Status";
        			else
        				title = "Live Status";
        
        titleView.setText(title);
	}
	
	/**
	 * Mode 2 shows the marker, mode 1 hides it but keeps its space, and any other value removes it
	 * from the layout.
	 */
	protected final void setNewStatusVisibility(int mode) {
		if (mode == 2)
			newStatusView.setVisibility(View.VISIBLE);
		else
			if (mode == 1)
				newStatusView.setVisibility(View.INVISIBLE);
			else
				newStatusView.setVisibility(View.GONE);
	}
	
	/**
	 * pm.position is an adapter position, so the row's child index is that position minus the
	 * first visible one. For example, position 12 with 9 first visible gives child 3. A row that
	 * has scrolled off returns null and is skipped.
	 */
	protected final void updateAvatar(Message msg) {
		PendingAction pm = (PendingAction)msg.obj;
		try {
			Integer which = listView.getFirstVisiblePosition();
	        // get the view
	        View view = listView.getChildAt(pm.position - which);
	        if (view != null) {
	        	// get the image and set it
	              ClickableImage iv = (ClickableImage)view.findViewById(R.id.userLogo);
					imageLoader.displayImage(pm.userId, iv, 4, R.drawable.userlogo, pm.userId, avatarClickListener);
	        }
		}
		catch (Exception e) {
			AppLog.verbose("postimg pos=" + pm.position,
					"Error");
		}
	}

	/**
	 * Converts the text cap from dp to pixels with rounding. For example, 77 dp at density 1.5
	 * gives 115.5 + 0.5 = 116 px. All four tabs are reset first, and a profile feed of another
	 * user leaves none focused.
	 */
	final void updateTabs() {
        if (statusType == 1) 
            maxTextHeight = (int) ((200 * ImageCache.density) + 0.5f);
        else
            maxTextHeight = (int) ((77 * ImageCache.density) + 0.5f);

        friendsTab.setBackgroundResource(R.drawable.tab_btn_normal);
        publicTab.setBackgroundResource(R.drawable.tab_btn_normal);
        followTab.setBackgroundResource(R.drawable.tab_btn_normal);
        myTab.setBackgroundResource(R.drawable.tab_btn_normal);
        
        if (statusType == 1 && userSession != null && userSession.sdir.equals(targetUserId))
        	myTab.setBackgroundResource(R.drawable.tab_btn_focused);
        else
        if (statusType == 3)
        	publicTab.setBackgroundResource(R.drawable.tab_btn_focused);
        else
        if (statusType == 2)
        	friendsTab.setBackgroundResource(R.drawable.tab_btn_focused);
        else
        if (statusType == 4)
        	followTab.setBackgroundResource(R.drawable.tab_btn_focused);
    }

	/**
	 * The slide animation moves the bar up by its own height over 500 ms. It is built once and
	 * reused, and the bar is set invisible as soon as the animation starts.
	 */
	protected final void hideComposeBar() {
		if (statusButtons.getVisibility() == View.VISIBLE) {
			if (slideAnimation == null) {
		    	slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, 
						Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, 
						Animation.RELATIVE_TO_SELF, -1);
		    	slideAnimation.setDuration(500);
		    	LinearInterpolator interpolator = new LinearInterpolator();
		    	slideAnimation.setInterpolator(interpolator);
			}
			statusButtons.startAnimation(slideAnimation);
			statusButtons.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Posts form fields with the session cookie, or with an empty cookie when signed out. lmt asks
	 * for 20 entries and stt sends the newest shown id. The finally block clears fetching even
	 * after an exception, in which case null is returned.
	 */
	private String fetchStatuses(String type, String status, String updatets, String deletets) {
		fetching = true;
        try {
        	Hashtable args = new Hashtable();
            String sessionToken = "";
            
            args.put("lmt", Integer.toString(20));
            // Index 0 holds the newest id because merges insert at the front.
            if (statusIds.size() > 0)
            	args.put("stt", statusIds.get(0));
            args.put("type", String.valueOf(statusType));
            if (type != null)
            	args.put("stsmod", type);
            if (status != null)
            	args.put("ststxt", status);
            if (updatets != null)
            	args.put("friend", updatets);
            args.put("type", String.valueOf(statusType));
            if (deletets != null)
            	args.put("check", deletets);
            if (statusType == 1)
            	args.put("uid", targetUserId);
            if (userSession != null)
            	sessionToken = userSession.cookie;

        	String url = "https://mm1.statusapp.example/api/fetchStatuses.php";
        	return httpUtil.postFormWithCookieRetry(url, sessionToken, args, false);
	    }
	    catch (Exception e) { 
	    	AppLog.verbose("fetchstatus exception", e.toString());        	
	    }
		finally {
			fetching = false;
		}
		return null;
	}

	/**
	 * Replaces the displayed lists with the cache, stopping at the shorter of the two cache lists.
	 * The display lists must already exist; loadIntent creates them.
	 */
	final synchronized void syncLists() {
		if (cachedIds == null || cachedItems == null) { // we have nothing
			cachedIds = new ArrayList();
			cachedItems = new ArrayList();
			cachedCount = 0;
		}
		if (statusIds != null && statusItems != null) {
			statusIds.clear();
			statusItems.clear();
		}
		for (int i = 0; i < cachedIds.size() && i < cachedItems.size(); i++) {
			statusIds.add((String)cachedIds.get(i));
			statusItems.add((StatusEntry)cachedItems.get(i));
		}
		count = cachedCount;
	}
	
	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so a new one is made. The task first
	 * runs after noSteps ms and then every 100 ms.
	 */
	protected final void scheduleScroll(int noSteps) {
		if (scrollTimer != null)
			scrollTimer.cancel();
		scrollTimer = new Timer();
		scrollTimer.schedule(new RefreshTimerTask(this), noSteps, 100);
	}

	// fills the row view of the given list position with its status entry
	protected final View updateStatusView(Integer position, View view) {
		// getFirstVisiblePosition returns an int that is autoboxed, so the null branch below never
		// receives it. The visible child for the position replaces the passed view when there is
		// one.
		if (view != null && listView != null) {
			Integer firstPosition = listView.getFirstVisiblePosition();
			if (firstPosition == null) {
				view = null;
			}
			else {
				View childAt = listView.getChildAt(position.intValue() - firstPosition.intValue());
				if (childAt != null)
					view = childAt;
				StatusEntry item = (StatusEntry)statusItems.get(position);
				String authorId;
				if (item != null)
					authorId = item.authorId;
				else
					authorId = null;
				BlogDetails user;
				if (authorId != null)
					user = sessionManager.get(authorId);
				else
					user = null;
				// If the author is not in the user cache, the row is returned without being
				// filled.
				if (user != null) {
					try {
						TextView statusTextView = (TextView)view.findViewById(R.id.statusText);
						TextView userNameView = (TextView)view.findViewById(R.id.userName);
						TextView otherLikesView = (TextView)view.findViewById(R.id.otherlikes);
						TextView otherCommentsView = (TextView)view.findViewById(R.id.othercmts);
						String text = item.statusText;
						if (text != null)
							text = text.trim();
						if (user.title != null && user.title.length() != 0)
							userNameView.setText(user.title + ":");
						else
							userNameView.setText("a user:");
						if (text != null && text.length() > 0) {
							statusTextView.setVisibility(View.VISIBLE);
							statusTextView.setMaxHeight(maxTextHeight);
							SpannableStringBuilder builder = new SpannableStringBuilder("");
							builder.append(helper.replaceWithIcons(text));
							statusTextView.setText(builder);
						}
						else
							statusTextView.setVisibility(View.GONE);
						((TextView)view.findViewById(R.id.statusTime)).setText(item.time);
						ClickableImage logo = (ClickableImage)view.findViewById(R.id.userLogo);
						String logoUrl = user.thumbnail;
						// When the avatar is not cached, a placeholder is shown and a fetch
						// starts. The message carries the row position and user id for when the
						// image arrives.
						if (!imageLoader.isCached(authorId)) {
							// show the placeholder and load the avatar in the background
							imageLoader.setImage(logo, R.drawable.userlogo, authorId, avatarClickListener, false);
							int pos = position;
							Message message = Message.obtain(imageHandler);
							PendingAction pending = new PendingAction(this);
							pending.position = pos;
							pending.userId = authorId;
							message.obj = pending;
							imageLoader.fetchImage(authorId, logoUrl, message);
						}
						else
							imageLoader.displayImage(authorId, logo, 4, R.drawable.userlogo, authorId, avatarClickListener);
						LinearLayout modeLayout = (LinearLayout)view.findViewById(R.id.modeLayout);
						if (item.mode != null && item.mode.length() != 0 && modeIcons.containsKey(item.mode)) {
							modeLayout.setVisibility(View.VISIBLE);
							ImageView modeImage = (ImageView)view.findViewById(R.id.modeImage);
							((TextView)view.findViewById(R.id.modeText)).setText(item.mode);
							modeImage.setImageResource((Integer)modeIcons.get(item.mode));
						}
						else
							modeLayout.setVisibility(View.GONE);
						LinearLayout countsLayout = (LinearLayout)otherLikesView.getParent();
						if (item.likeCount == 0 && item.commentCount == 0)
							countsLayout.setVisibility(View.GONE);
						else {
							// A negative like count marks the current user's own like (see the
							// "unlike" text below), so Math.abs is used for display. For example,
							// -3 shows "3 likes".
							String countText = "";
							if (item.likeCount != 0) {
								int likes = Math.abs(item.likeCount);
								if (likes == 1)
									countText = likes + " like";
								else
									countText = likes + " likes";
								otherLikesView.setVisibility(View.VISIBLE);
								otherLikesView.setText(countText);
								otherLikesView.setOnClickListener(likeClickListener);
							}
							else
								otherLikesView.setVisibility(View.GONE);
							if (item.commentCount != 0) {
								// the likes text stands in its own view, only the separator is kept
								if (countText.length() > 0)
									countText = ", ";
								String commentText = item.commentCount == 1
										? countText + item.commentCount + " comment"
										: countText + item.commentCount + " comments";
								otherCommentsView.setVisibility(View.VISIBLE);
								otherCommentsView.setText(commentText);
								otherCommentsView.setOnClickListener(commentClickListener);
							}
							else
								otherCommentsView.setVisibility(View.GONE);
							countsLayout.setVisibility(View.VISIBLE);
							// openLikesOrComments reads this tag back through the clicked view's
							// parent to find the status.
							countsLayout.setTag(position);
						}
						view.setOnLongClickListener(longClickListener);
						Button likeButton = (Button)view.findViewById(R.id.like);
						Button commentButton = (Button)view.findViewById(R.id.comment);
						Button followButton = (Button)view.findViewById(R.id.follow);
						// The follow button is hidden only on the signed-in user's own profile
						// feed.
						if (statusType == 1 && userSession != null && userSession.sdir.equals(targetUserId))
							followButton.setVisibility(View.GONE);
						else
							followButton.setVisibility(View.VISIBLE);
						FrameLayout plusOne = (FrameLayout)view.findViewById(R.id.plusone);
						LinearLayout buttons = (LinearLayout)view.findViewById(R.id.buttons);
						// In this row, liked controls whether the action panel is open.
						// togglePanel flips it, and it does not record the like state.
						if (item.liked)
							buttons.setVisibility(View.VISIBLE);
						else
							buttons.setVisibility(View.GONE);
						plusOne.setOnClickListener(plusOneClickListener);
						if (item.likeCount < 0)
							likeButton.setText("unlike");
						else
							likeButton.setText("like");
						// A negative count on the author shows "stop", meaning the follow is
						// already in place.
						if (user.commentCount.intValue() < 0)
							followButton.setText("stop");
						else
							followButton.setText("follow");
						likeButton.setOnClickListener(likeButtonListener);
						commentButton.setOnClickListener(commentButtonListener);
						followButton.setOnClickListener(followButtonListener);
					}
					catch (Exception e) {
						AppLog.verbose("getview", e.toString());
					}
				}
			}
		}
		else
			view = null;
		return view;
	}

	/**
	 * Updates the flag and the visible row directly without notifying the adapter. Because the
	 * flag lives in the StatusEntry, a redrawn row matches it.
	 */
	final void togglePanel(Integer position, View row) {
		StatusEntry item = (StatusEntry)statusItems.get(position);
		item.liked = !item.liked;
		row.findViewById(R.id.buttons).setVisibility(item.liked ? View.VISIBLE : View.GONE);
	}

	static void clearScrollTimer(PublicStatus status) {
		status.scrollTimer = null;
	}

	static void clearRequestDialog(PublicStatus status) {
		status.requestDialog = null;
	}

	static Boolean mergeStatusFrom(PublicStatus status, JSONObject jo) {
		return status.mergeStatus(jo);
	}

	/**
	 * The task arguments are image, text, public flag and mode; the null entries make it a plain
	 * fetch.
	 */
	static void startFetch(PublicStatus status, int mode) {
		status.statusTask = new StatusPostTask(status);
		status.statusTask.execute(new String[]{null, null, null, String.valueOf(mode)});
	}

	static void showEmoticonPicker(PublicStatus status, View view) {
		PokeListQuickAction picker = new PokeListQuickAction(view);
		picker.prepare();
		SmileyPickClick listener = new SmileyPickClick(status, picker);
		for (int i = 0; i < Emoticons.stateNames.length; i++) {
			QuickActionItem item = new QuickActionItem();
			item.setTitle(Emoticons.stateNames[i]);
			item.setTag(Emoticons.stateNames[i]);
			item.setIcon(Emoticons.stateIconIds[i]);
			item.setOnClickListener(listener);
			picker.addItem(item);
		}
		picker.show();
	}

	// which == 0 opens the likes page, otherwise the comments page
	static void openLikesOrComments(PublicStatus status, View view, int which) {
		// The tag is the list position set on countsLayout in updateStatusView. Nothing opens when
		// the author lacks a "bg" value.
		Integer tag = (Integer)((LinearLayout)view.getParent()).getTag();
		StatusEntry item = (StatusEntry)status.statusItems.get(tag);
		String statusId = (String)status.statusIds.get(tag);
		String authorId = item.authorId;
		BlogDetails user = status.sessionManager.get(authorId);
		if (user != null && user.date != null) {
			String page = which == 0 ? "wlikeby.php?typ=ST&nid=" : "wScmts.php?sid=";
			Uri uri = Uri.parse("http://" + user.date + ".statusapp.example/iui/" + page + statusId + "&uid=" + authorId);
			status.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	/**
	 * Stores targetUserId and anchorView for the click classes to use later. For the signed-in
	 * user's own profile, the action buttons are hidden.
	 */
	static void showUserActions(PublicStatus status, View view, String userId) {
		if (userId != null) {
			BlogDetails user = status.sessionManager.get(userId);
			if (user != null) {
				UserProfileQuickAction actions = new UserProfileQuickAction(view, user);
				if (status.userSession != null && status.userSession.sdir.equals(userId))
					actions.hideActionButtons();
				FollowersLinkClick followCountClick = new FollowersLinkClick(status, actions, userId);
				SignInCheckClick talkClick = new SignInCheckClick(status, userId, actions);
				ProfileOpenClick logoClick = new ProfileOpenClick(status, actions, userId);
				FollowActionClick addFriendClick = new FollowActionClick(status, userId, actions);
				RefreshClick historyClick = new RefreshClick(status, actions);
				status.targetUserId = userId;
				status.anchorView = view;
				actions.setButtonListener(R.id.userLogo, logoClick);
				actions.setButtonListener(R.id.talk, talkClick);
				actions.setButtonListener(R.id.addfriend, addFriendClick);
				actions.setButtonListener(R.id.history, historyClick);
				actions.setButtonListener(R.id.followcnt, followCountClick);
				actions.show();
			}
		}
	}

	/**
	 * The row position travels in the holder's commentCount field with action "addcmt". userId
	 * must be in the user cache, because user.id is read without a check.
	 */
	static void showCommentBox(PublicStatus status, View view, String userId, String statusId, int position, View target) {
		AddFriendPopup box = new AddFriendPopup(view);
		box.setCommentMode();
		Message message = Message.obtain(status.actionHandler);
		ItemHolder request = new ItemHolder();
		request.userId = userId;
		request.id = statusId;
		request.commentCount = position;
		request.view = target;
		request.action = "addcmt";
		message.obj = request;
		box.setCallback(message);
		BlogDetails user = status.sessionManager.get(userId);
		String id = user.id;
		String name = user.title;
		QuickActionItem item = new QuickActionItem();
		item.setTag(id);
		item.setTitle(name);
		box.addItem(item);
		box.show();
	}

	/**
	 * The non-null requestDialog acts as the busy flag until clearRequestDialog resets it, so a
	 * second call is dropped. The arguments go to StatusActionTask in the same order.
	 */
	static void sendRequest(PublicStatus status, String s1, String s2, String s3, String s4, int position, View view) {
		// only one request at a time
		if (status.requestDialog == null) {
			status.requestDialog = new ProgressDialog(status);
			status.requestDialog.setMessage("Sending Request");
			status.requestDialog.setIndeterminate(true);
			status.requestDialog.setCancelable(true);
			status.requestDialog.show();
			new StatusActionTask(status).execute(s1, s2, s3, s4, Integer.valueOf(position), view);
		}
	}

	/**
	 * Empties both the cache and the display, shows the progress layout and the bar, then starts a
	 * fetch with mode "1".
	 */
	static void reloadStatuses(PublicStatus status) {
		status.refreshRequested = true;
		status.updateTabs();
		if (status.scrollTimer != null) {
			status.scrollTimer.cancel();
			status.scrollTimer = null;
		}
		if (status.cachedIds != null) {
			status.cachedIds.clear();
			status.cachedItems.clear();
		}
		else {
			status.cachedIds = new ArrayList();
			status.cachedItems = new ArrayList();
		}
		status.cachedCount = 0;
		status.listView.setVisibility(View.GONE);
		status.syncLists();
		status.adapter.notifyDataSetChanged();
		status.listView.setVisibility(View.VISIBLE);
		status.listView.setSelection(0);
		status.firstLoad = false;
		status.needsRefresh = false;
		status.fetchingLayout.setVisibility(View.VISIBLE);
		status.statusButtons.setVisibility(View.VISIBLE);
		status.statusTask = new StatusPostTask(status);
		status.statusTask.execute(new String[]{null, null, null, "1"});
		status.updateTitle();
	}

	/**
	 * Needs a session and either text or a pending image. The post runs with mode "0", and the
	 * compose area is reset right after the task starts, without waiting for it to finish.
	 */
	static void postStatus(PublicStatus status, View view) {
		if (status.userSession == null) {
			status.composeLayout.setVisibility(View.GONE);
			status.composeButton.setImageResource(R.drawable.btn_ic_compose);
			Toast.makeText(status.context, "You are not signed in.", Toast.LENGTH_SHORT).show();
		}
		else {
			String text = status.postText.getText().toString();
			if ((text != null && text.length() != 0) || (status.pendingStatusImage != null && status.pendingStatusImage.length() != 0)) {
				// "Y" marks a public post, "N" a non-public one.
				String publicFlag = status.publicOption.isChecked() ? "Y" : "N";
				View parent = (View)view.getParent();
				((InputMethodManager)status.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(parent.getWindowToken(), 0);
				if (status.pendingStatusImage != null || text != null) {
					status.postDialog = new ProgressDialog(status);
					status.postDialog.setMessage("posting status");
					status.postDialog.setIndeterminate(true);
					status.postDialog.setCancelable(true);
					status.postDialog.show();
				}
				new StatusPostTask(status).execute(new String[]{status.pendingStatusImage, text, publicFlag, "0"});
				status.composeLayout.setVisibility(View.GONE);
				status.composeButton.setImageResource(R.drawable.btn_ic_compose);
				status.pendingStatusImage = null;
				status.postText.setText("");
				status.emoticonsButton.setImageResource(R.drawable.smiley);
			}
			else
				Toast.makeText(status.context, "You cannot post empty status.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * userId must be in the user cache; its id and title fill the single popup item.
	 */
	static void showUserInfo(PublicStatus status, View view, String userId) {
		TalkPopup info = new TalkPopup(view);
		BlogDetails user = status.sessionManager.get(userId);
		String id = user.id;
		String name = user.title;
		QuickActionItem item = new QuickActionItem();
		item.setTag(id);
		item.setTitle(name);
		info.addItem(item);
		info.show();
	}

	/**
	 * The callback message carries action "addfrnd" with no position or view, unlike the comment
	 * box.
	 */
	static void showAddFriend(PublicStatus status, View view, String userId) {
		AddFriendPopup box = new AddFriendPopup(view);
		BlogDetails user = status.sessionManager.get(userId);
		String id = user.id;
		String name = user.title;
		Message message = Message.obtain(status.actionHandler);
		ItemHolder request = new ItemHolder();
		request.userId = userId;
		request.commentCount = null;
		request.view = null;
		request.action = "addfrnd";
		message.obj = request;
		box.setCallback(message);
		QuickActionItem item = new QuickActionItem();
		item.setTag(id);
		item.setTitle(name);
		box.addItem(item);
		box.show();
	}

	/**
	 * Shows a toast and returns false when there is no session.
	 */
	static boolean checkSignedIn(PublicStatus status) {
		boolean signedIn = false;
		if (status.userSession == null)
			Toast.makeText(status.context, "You are not signed in.", Toast.LENGTH_SHORT).show();
		else
			signedIn = true;
		return signedIn;
	}

	static void clearPostDialog(PublicStatus status) {
		status.postDialog = null;
	}

	static void clearStatusTask(PublicStatus status) {
		status.statusTask = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The three shared singletons are created once per process and reused. backgroundColor must be
	 * read before loadIntent, which applies it to the layouts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		if (Emoticons.getInstance() == null)
			Emoticons.init(this);
		if (ImageCache.getInstance() == null)
			ImageCache.init(this);
		if (EntryCache.getInstance() == null)
			EntryCache.init();
		imageLoader = ImageCache.getInstance();
		sessionManager = EntryCache.getInstance();
		helper = Emoticons.getInstance();
		backgroundColor = getSharedPreferences("RalsaRio", MODE_PRIVATE)
				.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
		loadIntent(getIntent());
	}

	/**
	 * Setting destroyed makes any later rollList return early. The auto-refresh timer is stopped
	 * and dropped.
	 */
	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
		if (refreshTimer != null)
			refreshTimer.cancel();
		refreshTimer = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadIntent(intent);
	}

	/**
	 * Uses the same stop steps as onDestroy; onResume undoes them.
	 */
	@Override
	protected void onPause() {
		destroyed = true;
		super.onPause();
		if (refreshTimer != null)
			refreshTimer.cancel();
		refreshTimer = null;
	}

	/**
	 * Resets the load flags so the next redraw jumps to the top. It then starts AutoRefreshTask
	 * after 500 ms and every 1000 ms on a new Timer, because a cancelled one cannot be reused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		section = false;
		firstLoad = true;
		destroyed = false;
		if (refreshTimer != null)
			refreshTimer.cancel();
		fetching = false;
		listMsg = null;
		refreshTimer = new Timer();
		lastPosition = 0;
		batchCounter = 0;
		refreshTimer.schedule(new AutoRefreshTask(this), 500, 1000);
	}
}

/*
 * Displays one user's profile page: it reads the uid, unm and blog extras, rejects incomplete ones
 * by finishing, resets the photo grid's paging state and starts two ProfileDownloader tasks and
 * one AlbumDownloader task. The fetch helpers post form data through the shared ApiClient and
 * return the raw response string, or null on failure. The rendering methods (showProfile,
 * addCounters, showInterests) read the profileJson and statusJson fields and toggle views to
 * match. Grid thumbnails and the logo load through ImageCache, with a Message to photoHandler or
 * logoHandler attached to each fetch. Many controls change when the logged-in user's sdir equals
 * profileUid, meaning the viewer is looking at their own profile.
 */
package com.RalsaRio.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

import com.RalsaRio.object.ItemHolder;
import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.QuickActionItem;
import com.RalsaRio.quickaction.AddFriendPopup;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.Emoticons;
import com.RalsaRio.util.MediaScanner;

/**
 * UserProfile activity
 */
public class FFMUserProfile extends MainActionBaseBar
{
	/**
	 * Taken from the "unm" extra and set to an empty string when that extra is absent, so the
	 * popup title and comment-list bundle never receive null.
	 */
	String profileUsername;
	/**
	 * Must be non-empty, or handleIntent finishes the activity; each own-profile check compares it
	 * with loggedUser.sdir.
	 */
	String profileUid;
	/**
	 * fetchProfileJson appends "api/fetchUserProfile.php" to this directly, with no separator
	 * added.
	 */
	String blogUrl;
	ImageView moreBlogIcon;
	ClickableImage userLogo;
	LinearLayout counterGroup;
	LinearLayout counterDivider;
	FrameLayout snapLayout;
	private LinearLayout userButtons;
	private LinearLayout userInfo;
	/**
	 * Page size sent as the "lmt" parameter of fetchPictureList.
	 */
	private final int pageSize = 48;

	
	LinearLayout topInfo;
	FrameLayout addFriendLayout;
	Button followButton;
	Button requestCountButton;

	TextView addFriendText;
	private Button snapCountButton;
	ImageCache imageLoader;
    GridView gridView;
    AlbumAdapter gridAdapter;
    ArrayList gridItems;
    ArrayList<com.RalsaRio.object.BlogItemEntry> loadedIds;
    Emoticons smileyManager;
    /**
     * Set true in handleIntent while the profile loads; updateGridState clears it.
     */
    boolean loading = false;
    boolean profileLoaded = false;
    ApiClient profileFetcher = new ApiClient(this);
    JSONObject profileJson = null;
    JSONObject statusJson = null;
    boolean refreshing = false;
    /**
     * Set by addCounters: true only when another user's status has "follow" equal to "1".
     */
    boolean following = false;
    /**
     * Pairs refreshProfile and collapseTopInfo: refreshProfile runs only while this is false and
     * sets it true; collapseTopInfo runs only while it is true and sets it false.
     */
    boolean canRefresh = true;
    /**
     * Thumbnail size in pixels, computed in onCreate from 100 x 83 dp and passed to displayImage
     * for every grid cell.
     */
    int thumbWidth = 0;
    int thumbHeight = 0;
    /**
     * Start index sent as "stt"; handleIntent resets it and pageCount to 0 for each new profile.
     */
    Integer pageOffset = 0;
    Integer pageCount = 0;
    Boolean flagged = false;
    boolean resumeRefresh = false;
    /**
     * loadGridImage attaches this handler to each thumbnail fetch message, with a ProfileTarget as
     * the payload.
     */
    final Handler photoHandler = new ProfileMsgHandler(this);
    View.OnClickListener profileClickListener = new BlogItemClick(this); 
    /**
     * showProfile attaches this handler to the logo fetch when the logo URL is not already cached;
     * the message payload is that URL.
     */
    final Handler logoHandler = new ImageLoadHandler(this);
    View.OnLongClickListener logoLongClickListener = new EditModeLongClick(this);
    View.OnClickListener logoClickListener = new EditModeClick(this);
    View.OnClickListener snapClickListener = new SnapMsgClick(this);
    View.OnClickListener addFriendClickListener = new FriendActionClick(this);
    View.OnClickListener moreBlogClickListener = new BlogWebClick(this);
    View.OnClickListener linkClickListener = new BlogPhotoClick(this);
    private LinearLayout interestGroup;
    /**
     * Time of the last accepted refreshProfile or collapseTopInfo call; calls less than 1000 ms
     * later are ignored.
     */
    long lastRefreshTime = 0;
    View.OnClickListener modeClickListener = new PublicStatusClick(this);
    View.OnClickListener counterClickListener = new ProfileCountClick(this);
    /**
     * Acts as a guard: while it is non-null, updateFollow starts no further request.
     */
    ProgressDialog progressDialog3 = null;
    /**
     * Target of the callback message built in showAddFriendPopup.
     */
    final Handler resultHandler = new ProfileUpdateHandler(this);
    boolean uploadPending = false;
    /**
     * Static, so it outlives this activity instance while the camera or picker activity is in
     * front; onActivityResult reads it for request codes 1 and 4.
     */
    static Uri pendingPhotoUri;
    
    /**
     * Measures the view's natural height, sets its start height from waitForFeed, makes it visible
     * and runs a 500 ms HeightAnimation built from the same flag and height. getDeclaredMethod
     * looks only at the view's runtime class, so if that class does not declare onMeasure the call
     * throws, the stack trace is printed and the height from the view's previous measurement is
     * used.
     */
    private Animation expandView(View viewExpand, boolean waitForFeed) {
		AppLog.debug("APP", "view expand=" + waitForFeed); 
    	int widthSpec=0;
		try {
			Method m = viewExpand.getClass()
					.getDeclaredMethod("onMeasure", int.class, int.class);
			m.setAccessible(true);
			// The width is capped at the parent's measured width (AT_MOST) and the height is left
			// UNSPECIFIED, so the result is the full content height even while the view is
			// collapsed to 0.
			m.invoke(viewExpand,
					View.MeasureSpec.makeMeasureSpec(
							((View) viewExpand.getParent()).getMeasuredWidth(),
							View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(widthSpec, View.MeasureSpec.UNSPECIFIED));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int openHeight = viewExpand.getMeasuredHeight();
		// The start height depends on the flag: 0 when waiting for the feed, the full measured
		// height otherwise.
		if (waitForFeed) {
			viewExpand.getLayoutParams().height = 0;
				AppLog.debug("APP", "view height=0");
		} else {
			viewExpand.getLayoutParams().height = openHeight + 0;
				AppLog.debug("APP", "view height=" + (openHeight + 0));
		}
		viewExpand.setVisibility(View.VISIBLE);
		if (waitForFeed) {
			// 800 ms is later than the 500 ms animation, so the ScrollToTopTask runs after the
			// height change has finished.
			int delay = 800;
			viewExpand.postDelayed(new ScrollToTopTask(this), delay);
		}
		Animation animation = new HeightAnimation(this, waitForFeed, openHeight, viewExpand);
		animation.setDuration(500);
		viewExpand.startAnimation(animation);
		return (Animation) animation;
	}

    /**
     * Accepted only when canRefresh is true and at least 1000 ms have passed since the last
     * refresh or collapse. For example, after refreshProfile at t=0, a call at t=500 ms is ignored
     * and a call at t=1200 ms runs and clears canRefresh.
     */
    final void collapseTopInfo() {
        if (System.currentTimeMillis() - lastRefreshTime >= 1000 && canRefresh) {
            lastRefreshTime = System.currentTimeMillis();
            canRefresh = false;
            expandView(topInfo, false);
        }
    }

    /**
     * Requests one page of pictures of the given type for profileUid and returns the raw response,
     * or null when the ApiClient was cancelled or type is null.
     */
    final String fetchPictureList(String type) {
        if (profileFetcher.cancelled || type == null) {
            return null;
        }
        int offset = pageOffset;
        Hashtable<String, String> postParams = new Hashtable<String,String>();
        // The viewer's own profile asks for "pri" pictures; any other viewer, including one who is
        // not logged in, asks for "pub".
        if (loggedUser != null && loggedUser.sdir.equals(profileUid)) {
            postParams.put("public", "pri");
        } else {
            postParams.put("public", "pub");
        }
        postParams.put("source", String.valueOf(6));
        postParams.put("type", type);
        // With pageSize 48, a pageOffset of 96 sends stt=96 and lmt=48, which is the third page.
        postParams.put("stt", String.valueOf(offset));
        postParams.put("lmt", String.valueOf(pageSize));
        postParams.put("uid", profileUid);
        String cookie = "";
        // A visitor who is not logged in sends an empty cookie and no "confirmed" field; a
        // logged-in one sends a cookie built from sdir and hash.
        if (loggedUser != null) {
            postParams.put("confirmed", loggedUser.confirmed);
            cookie = "sdir=" + loggedUser.sdir + ";h=" + loggedUser.hash;
        }
        return profileFetcher.postFormWithCookieRetry(
        		"https://mmm.photoshare.example/api/fetchPictureList.php", cookie, postParams, false);
    }
    
    /**
     * Counts above 9 show "9+" (12 gives "9+", 3 gives "3"); zero or a negative count hides the
     * badge.
     */
    final void setSnapBadge(int count) {
    	String countStr = (count > 9)? "9+": String.valueOf(count);
    	if (count > 0) {
	        snapCountButton.setVisibility(View.VISIBLE);
	        snapCountButton.setText(countStr);
    	} else {
	        snapCountButton.setVisibility(View.GONE);
    	}
    }
    
	/**
	 * Loads the profile named by the intent extras and resets every view and list that belonged to
	 * the previous profile, since onNewIntent reuses this activity.
	 */
	private void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			profileUid = extras.getString("uid");
			profileUsername = extras.getString("unm");
			if (profileUsername == null) {
				profileUsername = "";
			}
			blogUrl = extras.getString("blog");
			// Both uid and blog are required; an empty value is treated the same as a missing one
			// in the next check.
			if (profileUid == null || blogUrl == null) {
				finish();
				return;
			} else {
				AppLog.debug("APP", "uid=" + profileUid + ", blog=" 
						+ blogUrl);
			}
			if (profileUid.length() == 0 || blogUrl.length() == 0) {
				finish();
				return;
			}
		} else {
			finish();
			return;
		}
	
		// Read again for each intent. The snap button is shown here only for the viewer's own
		// profile; showProfile sets it again from the "nosnap" field.
		loggedUser = FFMApp.getUserSettings();
		if (loggedUser != null && loggedUser.sdir.equals(profileUid)) {
	        snapLayout.setVisibility(View.VISIBLE);
		}
		snapCountButton.setVisibility(View.GONE);
		userButtons.setVisibility(View.VISIBLE);
        loading = true;
        showLoading(false);
        refreshing = false;
        setEditMode(false);
        // Must run before gridItems.clear(), because it uses gridItems.size() as its loop bound;
        // after clearing, it would recycle nothing.
        reloadGridImages();
        gridItems.clear();
        loadedIds.clear();
        pageOffset = 0;
        pageCount = 0;
        // A null URL shows the default userlogo drawable until showProfile loads the real logo.
        imageLoader.displayImage(null, userLogo, 
    			4, R.drawable.userlogo, profileUid, logoClickListener);
        refreshProfile();
        refreshing = false;
        setEditMode(false);
		// Two ProfileDownloader tasks with different first arguments, then the album task for type
		// "SS".
		new ProfileDownloader(this).execute(new String[]{"0", "0"});
		new ProfileDownloader(this).execute(new String[]{"1", "0"});
		AlbumDownloader downloader = new AlbumDownloader(this);
		downloader.execute(new String[]{"SS"});
	}    

    /**
     * The icons, titles and listeners arrays are parallel: entry i of each forms one menu item, so
     * all three must keep the same length and order.
     */
    final void showPhotoSourceMenu(View anchor) {
        ChatOptionsQuickAction popup = new ChatOptionsQuickAction(anchor);
        int[] icons = {R.drawable.phonealbum, R.drawable.camera};
        String[] titles = {"gallery", "camera"};
        View.OnClickListener[] listeners = {new ManagePhotosClick(this, popup), new CameraCaptureClick(this, popup)};
        for (int i = 0; i < icons.length; ++i) {
            QuickActionItem item = new QuickActionItem();
            item.setTitle(titles[i]);
            item.setIcon(getResources().getDrawable(icons[i]));
            item.setOnClickListener(listeners[i]);
            popup.addItem(item);
        }
        popup.setAnimationMode(2);
        popup.show();
    }

    /**
     * The dialog is created and shown before FollowRequestTask starts, so a second tap while it is
     * open does nothing.
     */
    final void updateFollow(String action, String value) {
        if (progressDialog3 == null) {
            progressDialog3 = new ProgressDialog(this);
            progressDialog3.setMessage("Sending Request");
            progressDialog3.setIndeterminate(true);
            progressDialog3.setCancelable(true);
            progressDialog3.show();
            new FollowRequestTask(this).execute(action, value);
        }
    }

    /**
     * Static helper that ends the loading state and swaps the spinning wheel for the overflow
     * icon.
     */
    static void updateGridState(FFMUserProfile profile) {
        profile.loading = false;
        profile.showOverflowIcon();
    }

    /**
     * The ProfileTarget records the grid position and URL; fileKey is passed separately as the
     * cache key for the fetch.
     */
    final void loadGridImage(String url, String fileKey, int position) {
        Message message = Message.obtain(photoHandler);
        ProfileTarget target = new ProfileTarget(this);
        target.index = position;
        target.label = url;
        message.obj = target;
        imageLoader.fetchImage(url, fileKey, message);
    }

    /**
     * Posts the uid with unread sent as both "more" and "snap" and nocache sent as "refresh". It
     * uses the logged-in user's stored cookie, not the sdir/hash cookie that fetchPictureList
     * builds. Any exception is logged and null is returned.
     */
    final String fetchProfileJson(String unread, String nocache) {
        String result = null;
        String url;
        try {
        	url = blogUrl + "api/fetchUserProfile.php";
        	AppLog.debug("APP", "fetchprofile=" + url);
            Hashtable<String, String> postParams = new Hashtable<String,String>();
            postParams.put("uid", profileUid);
            postParams.put("more", unread);
            postParams.put("refresh", nocache);
            postParams.put("snap", unread);
            String cookie = (loggedUser != null)? loggedUser.cookie: "";
            result = profileFetcher.postFormWithCookieRetry(
            		url, cookie, postParams, false);
        } catch (Exception e) {
        	AppLog.verbose("fetchstatus exception", e.toString());
        }
        return result;
    }
    
    /**
     * Converts dp to pixels with +0.5 rounding: at density 2.0 the normal box is 152 x 128 px, and
     * the logo inside it is smaller by the 8 px border, giving 144 x 120. showBlog enlarges the
     * box to 298 x 248 dp and hides userInfo.
     */
    final void setEditMode(boolean showBlog) {
    	int w1 = (int) (76 * ImageCache.density + 0.5f), w = w1;
    	int h1 = (int) (64 * ImageCache.density + 0.5f), h = h1;
    	int border = (int) (4 * ImageCache.density + 0.5f);
    	if (showBlog) {
        	w = (int) (298 * ImageCache.density + 0.5f);
        	h = (int) (248 * ImageCache.density + 0.5f);
        	userInfo.setVisibility(View.GONE);
    	} else {
    		userInfo.setVisibility(View.VISIBLE);
    	}
    	LinearLayout parent = (LinearLayout) userLogo.getParent();
    	ViewGroup.LayoutParams pl = new LinearLayout.LayoutParams(w, h); 
    	ViewGroup.LayoutParams logoParams = new LinearLayout.LayoutParams(w - border, h - border);
    	parent.setLayoutParams(pl);          
    	userLogo.setLayoutParams(logoParams);
	}
    
    /**
     * The transparent filter removes the tint that showOverflowIcon applies. The normal path waits
     * 100 ms before starting the animation through AnimationStartTask. The fast path starts at
     * once and ignores the failure if the drawable is not an AnimationDrawable.
     */
    final void showLoading(boolean fastSpeed) {

        moreBlogIcon.setImageResource(R.drawable.wheel);
        moreBlogIcon.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
        if (!fastSpeed) {
        	int delay = 100;
    		moreBlogIcon.postDelayed(new AnimationStartTask(this), delay);
        } else {
        	try {
        		((AnimationDrawable)moreBlogIcon.getDrawable()).start();
        	} catch (ClassCastException cce) {
        	} catch (Exception e) {
        		
        	}
        }
    }

    /**
     * The popup receives a Message for resultHandler whose ItemHolder carries action "addfrnd" and
     * this profile's uid, plus a single item tagged with the uid and titled with the username.
     */
    final void showAddFriendPopup() {
        AddFriendPopup popup = new AddFriendPopup(addFriendLayout);
        Message message = Message.obtain(resultHandler);
        ItemHolder request = new ItemHolder();
        request.userId = profileUid;
        request.data = null;
        request.action = "addfrnd";
        message.obj = request;
        popup.setCallback(message);
        QuickActionItem item = new QuickActionItem();
        item.setTag(profileUid);
        item.setTitle(profileUsername);
        popup.addItem(item);
        popup.show();
    }

    /**
     * Does something only on the viewer's own profile: it appends a fixed query string to myblog
     * and opens it in a viewer. Parse or start failures are ignored.
     */
    final void openProfileWeb() {
        if (loggedUser != null && loggedUser.sdir.equals(profileUid)) {
            String url = loggedUser.myblog + "v=2.851q4";
            try {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {}
        }
    }

    final void inviteFriends() {
        startActivity(new Intent(this, SMSFriendInvite.class));
    }

    final void showComments() {
        try {
            // REORDER_TO_FRONT brings an existing BlogCommentList instance forward instead of
            // stacking a new one. cmtcnt is passed only when the status contains it.
            Intent intent = new Intent(context, BlogCommentList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Bundle bundle = new Bundle();
            bundle.putString("uid", profileUid);
            bundle.putString("unm", profileUsername);
            bundle.putString("blog", blogUrl);
            if (statusJson.has("cmtcnt")) {
                bundle.putString("cmtcnt", statusJson.getString("cmtcnt"));
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected final void postAction(String method, String stId) {
		
	}
	

	@Override
	protected final void postActionAsync(String action, String code) {
		
	}


    /**
     * Rejected within 1000 ms of the last accepted call, or while canRefresh is already true.
     * Otherwise it sets canRefresh and expands topInfo from height 0, with a scroll to the top
     * after 800 ms.
     */
    final void refreshProfile() {
        if (System.currentTimeMillis() - lastRefreshTime < 1000) {
            // too frequent, bypass
            return;
        }
        if (canRefresh) {
        	return;
        }
        lastRefreshTime = System.currentTimeMillis();
        canRefresh = true;
        expandView(topInfo, true);
    }
    
    /**
     * Rebuilds the interest rows from the "interest" object, using the order of intkeys. Keys
     * absent from the object are skipped; a JSON error ends the loop and keeps the rows added so
     * far.
     */
    final void showInterests() {

        	interestGroup.removeAllViews();
        	String[] intkeys = {"General", "Hobbies", "Music", "Movies", "TVs", "Books", "Games", "Heroes",};
        	if (profileJson.has("interest")) {
        		LayoutInflater inflater = getLayoutInflater();
        		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.WRAP_CONTENT,
        	        	LinearLayout.LayoutParams.WRAP_CONTENT);        	
        		try {
        			JSONObject intObj = profileJson.getJSONObject("interest");
        			AppLog.debug("APP", "intarr=" + intObj.toString());
        			for (int i = 0; i < intkeys.length; ++i) {
        				AppLog.debug("APP", "intkey=" + intkeys[i]);
        				if (intObj.has(intkeys[i])) {
            				AppLog.debug("APP", "intval=" + intObj.getString(intkeys[i]));
        					View newItem = (View)inflater.inflate(
                        					R.layout.interestitem,
                     				   		null);         		
        		            TextView val = (TextView) newItem.findViewById(R.id.interestText);
        		            TextView key = (TextView) newItem.findViewById(R.id.interestLabel);
        		            key.setText(intkeys[i]);
        		            val.setText(intObj.getString(intkeys[i]));
        					interestGroup.addView(newItem, lp);
        				}
        			}
        		} catch (Exception e) {}
        	}
    }

    /**
     * Posts the viewer's sdir as "duid" with no cookie. A null loggedUser throws inside the try
     * block, so the method then returns null, the same as a network failure.
     */
    final String fetchSnapCount() {
        String result = null;
        String url;
        try {
        	url = "http://mm4.photoshare.example/api/fetchSnapMsgCnt.php";
        	AppLog.debug("APP", "fetch counter=" + url);
            Hashtable<String, String> postParams = new Hashtable<String,String>();
            postParams.put("duid", loggedUser.sdir); 
        	postParams.put("json", String.valueOf(1));
            String cookie = "";
            result = profileFetcher.postFormWithCookieRetry(
            		url, cookie, postParams, false);
            if (result != null) {
            	AppLog.debug("APP", "fetch result=" + result);
            }
        } catch (Exception e) {
        	AppLog.verbose("fetchstatus exception", e.toString());
        }
        return result;
    }

    /**
     * Replaces the loading wheel with the overflow icon and applies a fixed tint.
     */
    final void showOverflowIcon() {
        moreBlogIcon.setImageResource(R.drawable.ic_menu_overflow);
        moreBlogIcon.setColorFilter(-521080592, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Fills the action buttons and the counter strip from statusJson; the own-profile and
     * other-profile branches set different buttons.
     */
    final void addCounters() {
        AppLog.debug("APP", "addcounter");
        boolean showRequests;
        if (loggedUser != null && loggedUser.sdir.equals(profileUid)) {
            followButton.setText("Invite");
            addFriendLayout.setVisibility(View.VISIBLE);
            addFriendText.setText("FrndReqs");
            // Reset first, so a missing or malformed "snap" value leaves the badge hidden instead
            // of showing a count from an earlier load.
            setSnapBadge(0);
            if (statusJson.has("snap")) {
                try {
                    setSnapBadge(statusJson.getInt("snap"));
                } catch (Exception e) {}
            }
            int requestCount = 0;
            if (statusJson.has("freq")) {
                try {
                    requestCount = statusJson.getInt("freq");
                } catch (Exception e) {
                    requestCount = 0;
                }
            }
            if (requestCount > 0) {
                // Capped the same way as setSnapBadge: a "freq" of 14 shows "9+".
                String countStr = (requestCount > 9) ? "9+" : String.valueOf(requestCount);
                requestCountButton.setText(countStr);
                showRequests = true;
            } else {
                showRequests = false;
            }
            AppLog.debug("APP", "addcounter reqcnt=" + requestCount);
        } else {
            String follow = null;
            if (statusJson.has("follow")) {
                try {
                    follow = statusJson.getString("follow");
                } catch (Exception e) {
                    follow = null;
                }
            }
            // Only the exact string "1" counts as following; any other value or a missing key
            // shows "Follow".
            if (follow != null && follow.equals("1")) {
                followButton.setText("Unfollow");
                following = true;
            } else {
                followButton.setText("Follow");
                following = false;
            }
            addFriendText.setText("+Friend");
            String friend = null;
            if (statusJson.has("friend")) {
                try {
                    friend = statusJson.getString("friend");
                } catch (Exception e) {
                    friend = null;
                }
            }
            // An existing friend ("friend" equal to "1") gets no add-friend button.
            if (friend != null && friend.equals("1")) {
                addFriendLayout.setVisibility(View.GONE);
            } else {
                addFriendLayout.setVisibility(View.VISIBLE);
            }
            showRequests = false;
        }
        if (showRequests) {
            requestCountButton.setVisibility(View.VISIBLE);
        } else {
            requestCountButton.setVisibility(View.GONE);
        }
        counterGroup.removeAllViews();
        counterDivider.setVisibility(View.VISIBLE);
        String[] labels = {"Photos", "Friends", "Comments", "Likes", "Followers", "Followings"};
        String[] keys = {"piccnt", "friendcnt", "cmtcnt", "likecnt", "flwcnt", "flwingcnt"};
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (int) (83 * ImageCache.density + 0.5f), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dividerDrawable = new ColorDrawable(1347440720);
        // labels and keys are parallel arrays. A key is shown only when present with a parseable,
        // nonzero count: {"piccnt":"12","cmtcnt":"0"} adds a single item, "12" over "Photos", plus
        // one divider.
        for (int i = 0; i < 6; ++i) {
            String key = keys[i];
            if (statusJson.has(key)) {
                int count;
                try {
                    count = Integer.parseInt(statusJson.getString(key));
                    if (count == 0) {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }
                View newItem = inflater.inflate(R.layout.counteritem, null);
                TextView countText = (TextView) newItem.findViewById(R.id.counterText);
                TextView labelText = (TextView) newItem.findViewById(R.id.counterLabel);
                countText.setText(String.valueOf(count));
                labelText.setText(labels[i]);
                // The tag is the JSON key, the only per-item data given to the shared
                // counterClickListener.
                newItem.setTag(keys[i]);
                newItem.setOnClickListener(counterClickListener);
                counterGroup.addView(newItem, lp);
                ImageView divider = new ImageView(context);
                divider.setLayoutParams(dividerParams);
                divider.setImageDrawable(dividerDrawable);
                // Each counter is followed by its own 1 px divider, so the strip ends with a
                // divider.
                counterGroup.addView(divider, dividerParams);
            }
        }
    }

    /**
     * Renders the logo, title, snap button, status mode, age line and interests from profileJson.
     * Each try block is separate, so a JSON error skips only the rest of its own block.
     */
    final void showProfile() {
        // stays true unless a known mode icon is shown
        boolean noMode = true;
        AppLog.debug("APP", "showprofile");
        AppLog.debug("APP", "logodownloader");
        try {
            // The logo URL is the "pix" base plus still.php, with the uid and the "logo" file name
            // as query values.
            String logoUrl = profileJson.getString("pix") + "still.php?u=" + profileUid
                    + "&f=" + profileJson.getString("logo");
            AppLog.debug("APP", "logourl=" + logoUrl);
            userLogo.setOnLongClickListener(logoLongClickListener);
            // A cached logo is displayed at once; otherwise the fetch message carries the URL to
            // logoHandler.
            if (ImageCache.isCached(logoUrl)) {
                imageLoader.displayImage(logoUrl, userLogo, 4, R.drawable.userlogo, profileUid, logoClickListener);
            } else {
                Message message = Message.obtain(logoHandler);
                message.obj = logoUrl;
                imageLoader.fetchImage(logoUrl, logoUrl, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView title = (TextView) findViewById(R.id.titleTxt);
        try {
            String name = "";
            if (profileJson.has("unm")) {
                name = profileJson.getString("unm");
            }
            // Names longer than 25 characters are cut to 25; an empty name shows "Profile".
            if (name.length() > 25) {
                name = name.substring(0, 25);
            }
            if (name.length() > 0) {
                title.setText(name);
            } else {
                title.setText("Profile");
            }
            if (profileJson.has("nosnap")) {
                snapLayout.setVisibility(View.GONE);
            } else {
                snapLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {}
        try {
            LinearLayout modeLayout = (LinearLayout) findViewById(R.id.modeLayout);
            TextView modeMore = (TextView) findViewById(R.id.modeMore);
            modeLayout.setOnClickListener(modeClickListener);
            boolean showAge;
            if (profileJson.has("mode")) {
                String mode = profileJson.getString("mode");
                if (mode != null) {
                    AppLog.debug("APP", "mode=" + mode);
                } else {
                    AppLog.debug("APP", "mode=null");
                }
                // A mode is shown only if the state icon map knows it. That hides the age line and
                // blocks modetxt through noMode.
                if (mode != null && mode.length() != 0 && Emoticons.getStateIconMap().containsKey(mode)) {
                    modeLayout.setVisibility(View.VISIBLE);
                    ImageView modeImage = (ImageView) findViewById(R.id.modeImage);
                    ((TextView) findViewById(R.id.modeText)).setText(mode);
                    modeImage.setImageResource((Integer) Emoticons.getStateIconMap().get(mode));
                    showAge = false;
                    noMode = false;
                } else {
                    modeLayout.setVisibility(View.GONE);
                    showAge = true;
                }
            } else {
                modeLayout.setVisibility(View.GONE);
                showAge = true;
            }
            if (noMode && profileJson.has("modetxt")) {
                String modeText = profileJson.getString("modetxt");
                if (modeText != null && modeText.length() != 0) {
                    // Free text over 60 characters keeps its first 60 and gets ".." appended; a
                    // 75-character text shows 62 characters. Emoticon codes are then replaced with
                    // icons.
                    String shortText = (modeText.length() > 60)
                            ? modeText.substring(0, 60) + ".."
                            : modeText;
                    SpannableStringBuilder builder = new SpannableStringBuilder("");
                    builder.append(smileyManager.replaceWithIcons(shortText));
                    modeMore.setVisibility(View.VISIBLE);
                    modeMore.setText(builder);
                    modeMore.setOnClickListener(modeClickListener);
                    showAge = false;
                } else {
                    modeMore.setVisibility(View.GONE);
                }
            } else {
                modeMore.setVisibility(View.GONE);
            }
            TextView ageView = (TextView) findViewById(R.id.ageetc);
            // The age line appears only when neither a mode icon nor mode text was shown and
            // "ageetc" is non-empty.
            if (showAge) {
                String age = "";
                if (profileJson.has("ageetc")) {
                    age = profileJson.getString("ageetc");
                }
                if (age.length() > 0) {
                    ageView.setVisibility(View.VISIBLE);
                    ageView.setText(age);
                } else {
                    showAge = false;
                }
            }
            if (!showAge) {
                ageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {}
        showInterests();
    }

    /**
     * The grid holds child views only for visible cells, so the position is converted to a child
     * index. Position 20 with first visible position 18 gives child 2. If the cell has scrolled
     * away, the lookup fails and only a log line is written.
     */
    protected final void onPhotoLoaded(Message msg) {
    	com.RalsaRio.main.ProfileTarget target = 
    			(com.RalsaRio.main.ProfileTarget) msg.obj;
    	try {
            Integer firstPos = gridView.getFirstVisiblePosition();
            View itemLayout = gridView.getChildAt(target.index - firstPos);
            ClickableImage albumImg = (ClickableImage)itemLayout.findViewById(R.id.albumImage);
           	imageLoader.displayImage(
        			target.label, 
        			albumImg,
        			4, R.drawable.place_holder, 
       				(Object) target.index, 
               		null, false, thumbWidth, thumbHeight);
    	} catch (Exception e) {
        	AppLog.verbose("postimg pos=" + target.index, "Error");
    	}
    }

    /**
     * Frees the bitmaps of grid cells that currently have child views. Child indices past the
     * visible cells return null and are skipped.
     */
    private void reloadGridImages() {
    	int len = gridItems.size();
    	for (int i = 0; i < len; ++i) {
	    	View child = gridView.getChildAt(i);
	    	if (child != null) {
		    	ClickableImage imgItem = (ClickableImage)child.findViewById(R.id.albumImage);
		    	if (imgItem != null) {
		            imgItem.recycleBitmap();
		    	}
	    	}
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, 
        Intent returnedIntent) {
        // Request 1 succeeded: the captured photo at pendingPhotoUri is handed to SnapMsgList with
        // src 1. The URI is not cleared here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
        	if ((pendingPhotoUri != null) && (profileUid != null)) {
	        	AppLog.debug("APP", "activity result upload snap photo uri=" + pendingPhotoUri);
	        	Intent intent = new Intent(context, SnapMsgList.class);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	            Bundle bundle = new Bundle();
	            bundle.putString("uri", pendingPhotoUri.toString());
	            bundle.putString("uid", profileUid);
	            bundle.putInt("src", 1);
	            intent.putExtras(bundle);
	        	startActivity(intent);
        	} else {
        		AppLog.debug("APP", "activity result upload snap photo uri=null");        		
        	}
        } else if (requestCode == 1 && resultCode != RESULT_OK) {
        	// user cancelled capture, remove pending uri 
        	getContentResolver().delete(
                        pendingPhotoUri, null, null);
        	String imageFullPath = profileFetcher.getFileName(pendingPhotoUri, true);
        	if (imageFullPath != null) {
        		new MediaScanner(context, imageFullPath);
        	}
        	pendingPhotoUri = null;
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
    		Bundle extra = returnedIntent.getExtras();
    		pendingPhotoUri = Uri.parse(extra.getString("url"));
        	Intent intent = new Intent(context, SnapMsgList.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Bundle bundle = new Bundle();
            bundle.putString("uri", pendingPhotoUri.toString());
            bundle.putString("uid", profileUid);
            bundle.putInt("src", 4);
            intent.putExtras(bundle);
        	startActivity(intent);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before any findViewById call below. handleIntent comes last
        // because it needs these views, imageLoader and the grid lists.
        setContentView(R.layout.user_profile);
        context = this;
        initMainBar();
        // Emoticons and ImageCache are created on first use and then shared.
        if (Emoticons.getInstance() == null) {
        	Emoticons.init(this);
        }
        if (ImageCache.getInstance() == null) {
        	ImageCache.init(this);
        }
        imageLoader = ImageCache.getInstance();            
        smileyManager = Emoticons.getInstance();
	    moreBlogIcon = (ImageView) findViewById(R.id.moreBlog);
	    userLogo = (ClickableImage) findViewById(R.id.userLogo);
	    counterGroup = (LinearLayout) findViewById(R.id.counterGroup);
	    counterDivider = (LinearLayout) findViewById(R.id.counterDiv);
	    userButtons = (LinearLayout) findViewById(R.id.userButtons);
	    userInfo = (LinearLayout) findViewById(R.id.userInfo);
	    topInfo = (LinearLayout) findViewById(R.id.userTopInfo);
	    addFriendLayout = (FrameLayout) findViewById(R.id.addfriendbtn);
	    addFriendText = (TextView) findViewById(R.id.addfriendtxt);
	    followButton = (Button) findViewById(R.id.followuser);
	    addFriendLayout.setOnClickListener(addFriendClickListener);
	    requestCountButton = (Button) findViewById(R.id.requestNum);
	    snapLayout = (FrameLayout) findViewById(R.id.snapmbtn);
	    snapCountButton = (Button) findViewById(R.id.snapNum);
	    interestGroup = (LinearLayout) findViewById(R.id.interestGroup);
        followButton.setOnClickListener(addFriendClickListener);
        moreBlogIcon.setOnClickListener(moreBlogClickListener);
        snapLayout.setOnClickListener(snapClickListener);
        snapCountButton.setOnClickListener(snapClickListener);
        gridView = (GridView) findViewById(R.id.gridview);
        thumbWidth = (int) (100 * ImageCache.density + 0.5f);
        thumbHeight = (int) (83 * ImageCache.density + 0.5f);
        // The grid lists and adapter exist only when the layout has a gridview.
        if (gridView != null) {
            pageOffset = 0;
            pageCount = 0;
            gridItems = new ArrayList();
            loadedIds = new ArrayList();
            gridAdapter = new AlbumAdapter(this, this, gridItems);
            gridView.setAdapter(gridAdapter);
            gridView.setOnScrollListener(new AlbumScrollListener(this));
        }
        ApiClient.showAds(this);
        handleIntent(getIntent());
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this activity for the new profile; handleIntent clears the old one's state.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks snap messages on resume only when resumeRefresh is set and the viewer is
        // looking at their own profile.
        if (resumeRefresh) {
        	if (loggedUser != null && loggedUser.sdir.equals(profileUid)) {
		    	SnapMessageChecker newTask = new SnapMessageChecker(this);
		    	newTask.execute();
        	}
        }
    }

}

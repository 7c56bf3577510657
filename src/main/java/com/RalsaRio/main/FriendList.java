/*
 * An activity that lists a user's friends (or another list type passed in the intent) page by
 * page, either as a profile view or, when online-only is requested, as a multi-select invite
 * picker. handleIntent reads the extras, resets paging and the shared friendIds list, starts a
 * background fetch and binds an adapter to that same list instance. fetchFriendList builds each
 * page request and advances pageIndex, so successive calls walk successive pages, while addUser
 * appends new ids and stores their details in the shared entry cache. Missing logos are requested
 * with a Message carrying the row position, and updateUserImage redraws that row when the handler
 * delivers it.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class FriendList extends MainActionListBar {
	ImageCache imageLoader;
	int bgColorValue;
	String listType;
	ArrayList<String> friendIds;
	ArrayList selectedIds;
	RelativeLayout footerLayout;
	ListView listView;
	FriendListAdapter friendAdapter;
	EntryCache userCache;
	private Button inviteButton;
	private Button cancelButton;
	CheckBox titleCheckBox;
	/**
	 * Page length; together with pageIndex it gives the request offset, so pages are 0-49, 50-99
	 * and so on.
	 */
	private final int pageSize = 50;
	Integer friendCount = 0;
	Integer pageIndex = 0;
	ApiClient apiClient = new ApiClient(this);
	LinearLayout fetchingLayout;
	String hashCode;
	String userId;
	String uid = "";
	private TextView titleView;
	private String userName = "";
	private Integer bgColorKey;
	boolean refreshRequested = false;
	boolean onlineOnly = false;
	boolean profileMode = false;
	Boolean allChecked = false;
	Boolean fetching = false;
	final Handler imageHandler = new FriendListHandler(this);
	View.OnClickListener userLogoClickListener = new FriendClickListener(this);
	View.OnClickListener userNameClickListener = new FriendClickListener(this);
	private View.OnClickListener titleCheckBoxListener = new FriendListCheckAllListener(this);
	private View.OnClickListener cancelListener = new FriendListCloseListener(this);
	private View.OnClickListener inviteListener = new FriendListDoneListener(this);
	View.OnClickListener footerClickListener = new FriendCheckListener(this);

	/** Fetches the next page of friends of the given user */
	String fetchFriendList(String uid) {
		Hashtable params = new Hashtable();
		params.put("uid", uid);
		// The offset is computed before pageIndex is incremented, e.g. pageIndex 2 sends stt "100"
		// and leaves pageIndex at 3 for the next call.
		params.put("stt", String.valueOf(pageIndex.intValue() * pageSize));
		pageIndex = pageIndex.intValue() + 1;
		params.put("lmt", Integer.toString(pageSize));
		if (onlineOnly) {
			params.put("online", "1");
		} else {
			params.put("online", "0");
		}
		params.put("type", listType);
		// The session cookie is sent only when both the user id and hash are known; otherwise an
		// empty cookie is passed.
		String cookie = userId != null && hashCode != null ? "sdir=" + userId
				+ ";h=" + hashCode : "";
		return apiClient.postFormWithCookieRetry(
				"https://mmm.photoapp.example/api/fetchFriendList.php", cookie,
				params, false);
	}

	/** Update activity title text w/ user name and friend count */
	final void updateTitle() {
		// In profile mode the list type is shown with the name, e.g. "Ann's friends: 12";
		// handleIntent has already cut the name to at most 12 characters.
		if (profileMode == true) {
			if (userName != null && userName.length() > 0) {
				titleView.setText(userName + "'s " + listType + ": "
						+ friendCount);
			} else {
				titleView.setText("Friend List: " + friendCount);
			}
		} else {
			if (onlineOnly == true) {
				titleView.setText("Invite Friends: " + friendCount);
			} else {
				titleView.setText("My Friend List: " + friendCount);
			}
		}
	}

	/** Initialize the list of all users */
	private void handleIntent(Intent intent) {
		fetching = false;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (extras.containsKey("user_id")) {
				userId = extras.getString("user_id");
				hashCode = extras.getString("hash_code");
			}
			if (extras.containsKey("uname")) {
				userName = extras.getString("uname");
				if (userName == null) {
					userName = "username";
				}
				// Long names are truncated so the title fits, e.g. a 15-character name keeps its
				// first 12 characters.
				if (userName.length() > 12) {
					userName = userName.substring(0, 12);
				}
			}
			if (extras.containsKey("uid")) {
				uid = extras.getString("uid");
			} else {
				// Without an explicit uid the logged-in user's own list is shown.
				uid = userId;
			}
			if (extras.containsKey("profile")) {
				profileMode = true;
			} else {
				profileMode = false;
			}
			if (extras.containsKey("type")) {
				listType = extras.getString("type");
			} else {
				listType = "friends";
			}
			if (extras.containsKey("online")) {
				Boolean val = extras.getBoolean("online");
				if (val == true) {
					onlineOnly = true;
				} else {
					onlineOnly = false;
				}
			} else {
				onlineOnly = false;
			}
		} else {
			finish();
		}
		// Paging is reset before the fetch starts so the first request asks for offset 0 and the
		// count starts from zero.
		pageIndex = 0;
		friendCount = 0;
		friendIds = new ArrayList();
		fetchingLayout.setVisibility(View.VISIBLE);
		try {
			// The task is started before the adapter exists; it is handed the same friendIds list
			// that the adapter receives below, so ids added by addUser appear in the adapter's
			// data.
			new FriendListFetchTask(this, (byte) 0).execute(uid);
		} catch (Exception e) {
			AppLog.verbose("friendlist downloader exception", e.toString());
		}
		friendAdapter = new FriendListAdapter(this, this, friendIds);
		setListAdapter(friendAdapter);
		listView = getListView();
		updateTitle();
		footerLayout.setVisibility(View.GONE);
		listView.setOnScrollListener(new FriendListScrollListener(this));
		// Selection is enabled only in online mode, and selectedIds is created only here, so in
		// other modes it stays null, which onListItemClick checks.
		if (onlineOnly == true) {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			selectedIds = new ArrayList();
			titleCheckBox.setVisibility(View.VISIBLE);
			titleCheckBox.setOnClickListener(titleCheckBoxListener);
			cancelButton = (Button) findViewById(R.id.Cancel);
			inviteButton = (Button) findViewById(R.id.Invite);
			cancelButton.setOnClickListener(cancelListener);
			inviteButton.setOnClickListener(inviteListener);
		}
		// The loading layout was made visible above, so the spinner runnable is posted to run once
		// the view is attached.
		if (fetchingLayout.getVisibility() == View.VISIBLE) {
			fetchingLayout.post(new FriendListWheelRunnable(this));
		}
	}

	/** Shows the downloaded logo in the row that is visible at the given position */
	void updateUserImage(Message msg) {
		FriendListHolder holder = (FriendListHolder) msg.obj;
		String id = holder.name;
		int position = holder.total;
		try {
			Integer posFirst = listView.getFirstVisiblePosition();
			// The adapter position is turned into a child index of the visible rows, e.g. position
			// 12 with first visible 10 gives child 2; if the row has scrolled out, getChildAt
			// returns null and nothing is drawn.
			View wantedView = listView.getChildAt(position - posFirst.intValue());
			if (wantedView != null) {
				loadUserImage(id, (ClickableImage) wantedView
						.findViewById(R.id.userLogo));
			}
		} catch (Exception e) {
			AppLog.error("PhotoApp", "postimg pos=" + position + ", error="
					+ e.toString());
		}
	}

	/** Shows the user logo and downloads it if it is not cached yet */
	void loadImage(String id, String thumbnail, int position,
			ClickableImage logoView) {
		// The cached logo or the placeholder is shown at once; only uncached ids trigger a
		// download.
		loadUserImage(id, logoView);
		if (!ImageCache.isCached(id)) {
			Message msg = Message.obtain(imageHandler);
			// The holder carries the id and row position so updateUserImage can find the row when
			// the download finishes.
			FriendListHolder holder = new FriendListHolder(this, (byte) 0);
			holder.total = position;
			holder.name = id;
			msg.obj = holder;
			imageLoader.fetchImage(id, thumbnail, msg);
		}
	}

	/** Shows the user logo; it is clickable only in profile mode */
	private void loadUserImage(String key, ClickableImage logoView) {
		// Tapping a logo is enabled only in profile mode.
		if (profileMode == true) {
			imageLoader.displayImage(key, logoView, 4, R.drawable.userlogo, key,
					userLogoClickListener);
		} else {
			imageLoader.displayImage(key, logoView, 4, R.drawable.userlogo, key,
					null);
		}
	}

	/** Put friend latest info including thumbnail in a temp cache for later use */
	synchronized void addUser(String key, JSONObject urec) {
		try {
			// A repeated id is ignored entirely, keeping the first record received.
			if (!friendIds.contains(key)) {
				friendIds.add(key);
				BlogDetails detail = new BlogDetails();
				detail.id = key;
				if (urec.has("nm"))
					detail.title = urec.getString("nm");
				if (urec.has("sx"))
					detail.link = urec.getString("sx");
				if (urec.has("ag"))
					detail.description = urec.getString("ag");
				// The age field is converted with integer division by 365, e.g. "9200" becomes
				// "25"; an empty value or the literal text "null" leaves no age, and a non-numeric
				// value throws, so the catch below drops the rest of this record.
				if (detail.description != null
						&& !detail.description.equals("null")
						&& !detail.description.equals("")) {
					int age = Integer.valueOf(detail.description) / 365;
					detail.description = String.valueOf(age);
				} else {
					detail.description = null;
				}
				if (urec.has("px"))
					detail.author = urec.getString("px");
				if (urec.has("lg")) {
					int islike = urec.getInt("lg");
					// Only the value 1 marks the entry as liked.
					if (islike == 1) {
						detail.liked = true;
					} else {
						detail.liked = false;
					}
				}
				// The thumbnail address is built from the host in "px" and the user id.
				if (urec.has("px")) {
					detail.thumbnail = "http://" + detail.author
							+ "/logo.php?s=1&i=" + key;
				}
				if (urec.has("bg"))
					detail.date = urec.getString("bg");
				if (urec.has("px"))
					detail.author = urec.getString("px");
				if (urec.has("st")) {
					detail.likeCount = urec.getInt("st");
				} else {
					detail.likeCount = 0;
				}
				userCache.put(key, detail);
				AppLog.verbose("PhotoApp", "add user entry=" + key);
			}
		} catch (Exception e) {
			AppLog.verbose("skipping ", e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Removes Title Bar
		// The image and entry caches are shared singletons, created here only if no other screen
		// has created them yet.
		if (ImageCache.getInstance() == null) {
			ImageCache.init(this);
		}
		if (EntryCache.getInstance() == null) {
			EntryCache.init();
		}
		imageLoader = ImageCache.getInstance();
		userCache = EntryCache.getInstance();
		SharedPreferences prefs = getSharedPreferences("RalsaRio",
				MODE_PRIVATE);
		bgColorKey = prefs.getInt("bgclrval", getResources().getColor(
				R.color.mainbg_sky));
		// The stored background colour is mapped to its matching drawable through the
		// drawableByColor table.
		bgColorValue = (Integer) ApiClient.drawableByColor.get(bgColorKey);
		setContentView(R.layout.friendlist);
		fetchingLayout = (LinearLayout) findViewById(R.id.fetchingLayout);
		// The background container is the grandparent of the loading layout in this layout file.
		RelativeLayout bglayout = (RelativeLayout) fetchingLayout.getParent()
				.getParent();
		if (bglayout != null && bgColorKey != null) {
			bglayout.setBackgroundColor(bgColorKey);
		}
		titleCheckBox = (CheckBox) findViewById(R.id.titleCheckBox);
		footerLayout = (RelativeLayout) findViewById(R.id.friendlistFooter);
		titleView = (TextView) findViewById(R.id.flistTitle);
		ApiClient.showAds(this);
		setupNavButtons();
		// Runs last because handleIntent uses the views looked up above.
		handleIntent(getIntent());
	}

	/** Method get's called for each list item selection */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Taps toggle selection only in online invite mode; other modes ignore them.
		if (onlineOnly == true) {
			String uid = (String) friendIds.get(position);
			CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
			if (selectedIds != null && uid != null && cb != null) {
				if (selectedIds.contains(uid)) { // Unselect
					selectedIds.remove(uid);
					cb.setChecked(false);
				} else { // Select
					selectedIds.add(uid);
					cb.setChecked(true);
				}
			}
			// The invite footer stays visible while at least one friend is selected.
			if (selectedIds != null && selectedIds.size() > 0) {
				footerLayout.setVisibility(View.VISIBLE);
			} else {
				footerLayout.setVisibility(View.GONE);
			}
			// Changing a single row cancels the select-all state shown in the title checkbox.
			if (allChecked == true) {
				allChecked = false;
				titleCheckBox.setChecked(false);
			}
		}
	}

	/**
	 * Method get's called when a new intent arrives while the friend list
	 * activity is already running
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reusing the running activity, handleIntent resets paging and rebuilds the list for the
		// new extras.
		handleIntent(intent);
	}
}

/*
 * A friend picker screen with three tabs (all friends, the user's groups and search), where the
 * action field decides what the list shows. refreshList dispatches on action: "group" clears the
 * selection and fetches the members of the group named by lastId, "groupList" binds a group
 * adapter and fetches the groups, and any other action rebuilds the friend list, reusing kept ids
 * unless needsRefresh is set. fetchFriendList requests pages of 20 using pageOffset, and addUser
 * keeps the id list short of 500 by dropping the oldest entry. userId and groupArray are static,
 * so they outlive a single instance, and a different user id in the extras forces a refresh. On
 * back press the selected ids are returned to the caller as the result.
 */
package com.RalsaRio.main;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.StringUtils;
import com.RalsaRio.util.ToastHelper;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendListGroupList extends ListActivity {
	ImageCache imageLoader;
	TextView titleView;
	ArrayList<String> friendIds;
	ArrayList<String> selectedIds;
	ArrayList<String> groupNames;
	RelativeLayout footerLayout;
	ListView listView;
	FriendListGroupAdapter friendAdapter;
	FriendGroupAdapter groupAdapter;
	EntryCache userCache;
	Button inviteButton;
	Button cancelButton;
	CheckBox titleCheckBox;
	Button allTab;
	Button groupTab;
	Button searchTab;
	EditText searchField;
	ImageView searchButton;
	View addReceiver;
	/**
	 * Cap on the number of ids kept in friendIds; see addUser.
	 */
	final int pageSize = 500;
	/**
	 * Used both as the page length for requests and as the most friends that can be selected at
	 * once.
	 */
	final int friendPageSize = 20;
	Integer listOffset = 0;
	Integer pageOffset = 0;
	ApiClient apiClient = new ApiClient(this);
	LinearLayout fetchingLayout;
	LinearLayout searchRow;
	LinearLayout tabBar;
	LinearLayout listLayout;
	/**
	 * Static so a later launch can compare against it; starting from "" means the first launch
	 * with a real user id counts as a change.
	 */
	static String userId = new String("");
	private String hashCode;
	Integer bgColorKey;
	int bgColorValue;
	/**
	 * One of "all", "group", "groupList" or "search"; refreshList and onListItemClick branch on
	 * it.
	 */
	String action = "all";
	String searchKey = "";
	/**
	 * In group mode this holds the chosen group's name and is sent as the "lst" parameter.
	 */
	private String lastId = "";
	boolean pending = false;
	boolean refreshRequested = false;
	boolean uidListMode = false;
	Boolean checkAll = false;
	Boolean loading = false;
	boolean needsRefresh = true;
	Context context;
	static JSONArray groupArray;
	View.OnClickListener tabClickListener = new FriendListGroupTabListener(this);
	final Handler imageHandler = new FriendListGroupHandler(this);
	View.OnClickListener userLogoClickListener = null;
	View.OnClickListener titleCheckBoxListener = new FriendListGroupSelectAllListener(this);
	View.OnClickListener cancelListener = new FriendListGroupCloseListener(this);
	View.OnClickListener selectListener = new FriendListGroupRefreshListener(this);
	View.OnClickListener optionClickListener = new FriendListGroupCheckListener(this);

	/** Put friend latest info including thumbnail in a temp cache for later use */
	final synchronized void addUser(String key, JSONObject urec) {
		try {
			if (!friendIds.contains(key)) {
				friendIds.add(key);
			}
			// After an add, reaching 500 drops the oldest id at index 0, e.g. adding the 500th id
			// leaves 499.
			if (friendIds.size() >= pageSize) {
				friendIds.remove(0);
			}
			BlogDetails detail = new BlogDetails();
			detail.id = key;
			if (urec.has("nm"))
				detail.title = StringUtils
						.sanitizeDisplayName(urec.getString("nm"));
			if (urec.has("sx"))
				detail.link = urec.getString("sx");
			if (urec.has("ag"))
				detail.description = urec.getString("ag");
			// The age field is divided by 365 using integer division, e.g. "9200" gives "25";
			// empty or literal "null" means no age, and a non-numeric value throws and is logged
			// by the catch.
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
				if (islike == 1) {
					detail.liked = true;
				} else {
					detail.liked = false;
				}
			}
			if (urec.has("px")) {
				detail.thumbnail = "http://" + detail.author
						+ "/logo.php?s=1&i=" + key;
			}
			if (urec.has("bg"))
				detail.date = urec.getString("bg");
			if (urec.has("px"))
				detail.author = urec.getString("px");
			// Without "st" the like count keeps whatever value BlogDetails starts with.
			if (urec.has("st")) {
				detail.likeCount = urec.getInt("st");
			}
			userCache.put(key, detail);
		} catch (Exception e) {
			AppLog.verbose("skipping ", e.toString());
		}
	}

	/** Fetches the friend groups of the given user */
	public final String fetchGroupList(String uid) {
		// Sends only the uid, with the session cookie built from the stored user id and hash.
		Hashtable params = new Hashtable();
		params.put("uid", uid);
		String cookie = "sdir=" + userId + ";h=" + hashCode;
		String serverUrl = "https://st1.photoapp.example/api/friendGroupListApp.php";
		return apiClient.postFormWithCookieRetry(serverUrl, cookie, params,
				false);
	}

	/** Loads the list for the current action: group members, group list or all friends */
	final void refreshList() {
		listLayout.setVisibility(View.VISIBLE);
		// Group mode clears earlier picks and starts a fresh member list, then returns early so
		// the tab highlight and spinner steps below are skipped.
		if (action.equals("group")) {
			if (selectedIds != null && selectedIds.size() > 0) {
				selectedIds.clear();
			}
			friendIds = new ArrayList();
			new FriendListTask(this, (byte) 0).execute(userId);
			return;
		} else if (action.equals("groupList")) {
			// Group list mode gets its own name list and adapter before the fetch fills them.
			groupNames = new ArrayList();
			groupAdapter = new FriendGroupAdapter(this, this, groupNames);
			setListAdapter(groupAdapter);
			listView = getListView();
			new FriendGroupsFetchTask(this, (byte) 0).execute(userId);
		} else {
			// A refresh discards the kept ids and restarts paging at offset 0; otherwise ids from
			// an earlier load are shown again without a new request.
			if (needsRefresh) {
				friendIds = null;
				listOffset = pageOffset = 0;
			}
			if (friendIds == null) {
				friendIds = new ArrayList();
			}
			ApiClient.showAds(this);
			// Kept ids hide the spinner; an empty list shows it and starts the download.
			if (friendIds.size() > 0) {
				fetchingLayout.setVisibility(View.GONE);
			} else {
				fetchingLayout.setVisibility(View.VISIBLE);
				try {
					new FriendListTask(this, (byte) 0).execute(userId);
				} catch (Exception e) {
					AppLog.verbose("friendlist downloader exception",
							e.toString());
				}
			}
			friendAdapter = new FriendListGroupAdapter(this, this, friendIds);
			setListAdapter(friendAdapter);
			listView = getListView();
			footerLayout = (RelativeLayout) findViewById(R.id.friendlistFooter);
			RelativeLayout bglayout = (RelativeLayout) fetchingLayout
					.getParent().getParent();
			if (bglayout != null && bgColorKey != null) {
				bglayout.setBackgroundColor(bgColorKey);
				tabBar.setBackgroundColor(bgColorKey);
			}
			// The count reflects only the ids already loaded at this point.
			titleView.setText("My Friend List: " + String.valueOf(friendIds.size()));
			footerLayout.setVisibility(View.GONE);
			listView.setOnScrollListener(new FriendListGroupScrollListener(
					this));
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			cancelButton = (Button) findViewById(R.id.Cancel);
			inviteButton = (Button) findViewById(R.id.Invite);
			cancelButton.setOnClickListener(cancelListener);
			inviteButton.setOnClickListener(selectListener);
			// The invite button is reused as the selection confirm button.
			inviteButton.setText("Select");
		}
		updateTabs();
		if (fetchingLayout.getVisibility() == View.VISIBLE) {
			fetchingLayout.post(new FriendListGroupWheelRunnable(this));
		}
	}

	/**
	 * Turns the adapter position in the holder into a visible child index, e.g. position 7 with
	 * first visible 5 gives child 2; a row that has scrolled out gives null and is skipped.
	 */
	protected final void updateUserImage(Message msg) {
		FriendGroupHolder holder = (FriendGroupHolder) msg.obj;
		try {
			Integer posFirst = listView.getFirstVisiblePosition();
			int wantedPosition = holder.total - posFirst;
			View wantedView = listView.getChildAt(wantedPosition);
			if (wantedView != null) {
				ClickableImage logoView = (ClickableImage) wantedView
						.findViewById(R.id.userLogo);
				imageLoader.displayImage(holder.name, logoView, 4,
						R.drawable.userlogo, holder.name, null);
			}
		} catch (Exception e) {
			AppLog.verbose("postimg pos=" + holder.total, e.toString());
		}
	}

	/** Requests the user logo; the handler updates the row once it is loaded */
	public final void loadImage(String id, String thumbnail, int total) {
		Message msg = Message.obtain(imageHandler);
		FriendGroupHolder holder = new FriendGroupHolder(this);
		holder.total = total;
		holder.name = id;
		msg.obj = holder;
		imageLoader.fetchImage(id, thumbnail, msg);
	}

	/** This method fetch more users starting after last id user */
	public final String fetchFriendList(String uid) {
		Hashtable params = new Hashtable();
		params.put("type", action);
		params.put("uid", uid);
		params.put("key", searchKey);
		// The group name or last id is sent only when set.
		if (lastId != null) {
			params.put("lst", lastId);
		}
		// Offset is pageOffset times 20, taken before the increment, e.g. pageOffset 3 sends "60"
		// and leaves 4 for the next call.
		String offset = String.valueOf(pageOffset * friendPageSize);
		params.put("stt", offset);
		pageOffset++;
		String count = Integer.toString(friendPageSize);
		params.put("lmt", count); // get more data
		params.put("online", "0");
		String cookie = "sdir=" + userId + ";h=" + hashCode;
		String serverUrl = "https://st1.photoapp.example/api/friendListApp.php";
		return apiClient.postFormWithCookieRetry(serverUrl, cookie, params,
				false);
	}

	/**
	 * All three tabs are reset before one is highlighted; "group" falls into the last branch, so
	 * viewing a group's members highlights the all-friends tab.
	 */
	public final void updateTabs() {
		allTab.setBackgroundResource(R.drawable.tab_btn_normal);
		groupTab.setBackgroundResource(R.drawable.tab_btn_normal);
		searchTab.setBackgroundResource(R.drawable.tab_btn_normal);
		if (action.equals("groupList")) {
			groupTab.setBackgroundResource(R.drawable.tab_btn_focused);
		} else if (action.equals("search")) {
			searchTab.setBackgroundResource(R.drawable.tab_btn_focused);
		} else {
			allTab.setBackgroundResource(R.drawable.tab_btn_focused);
		}
	}

	/** Returns the selected friend ids to the caller and closes the screen */
	public final void returnSelection() {
		Bundle bundle = new Bundle();
		if (selectedIds.size() > 0) {
			bundle.putStringArrayList("lst", selectedIds);
		}
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		returnSelection();
	}

	/** Initialize the list of all users */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Removes Title Bar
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
		bgColorValue = (Integer) ApiClient.drawableByColor.get(bgColorKey);
		loading = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String uid = extras.getString("user_id");
			// A different user id replaces the session values and forces a reload; the same id
			// keeps the static state from before.
			if (!userId.equals(uid)) {
				userId = extras.getString("user_id");
				hashCode = extras.getString("hash_code");
				needsRefresh = true;
			}
			if (extras.containsKey("action")) {
				action = extras.getString("action");
			}
			if (extras.containsKey("key")) {
				searchKey = extras.getString("key");
			}
			if (extras.containsKey("lst")) {
				lastId = extras.getString("lst");
			}
			if (extras.containsKey("lst")) {
				lastId = extras.getString("lst");
			}
			// Because && binds tighter than ||, a pending refreshRequested forces a reload even
			// when the extras carry no "refresh" flag.
			if (refreshRequested == true
					|| extras.containsKey("refresh")
					&& extras.getBoolean("refresh") == true) {
				needsRefresh = true;
			}
			if (extras.containsKey("uidlst") && extras.getBoolean("uidlst")) {
				uidListMode = true;
			} else {
				uidListMode = false;
			}
			// Ids passed in as addedIDList become the starting selection, so earlier picks remain
			// selected.
			selectedIds = new ArrayList();
			if (extras.containsKey("addedIDList")) {
				selectedIds = extras.getStringArrayList("addedIDList");
			}
		} else {
			finish();
		}
		setContentView(R.layout.friendlist_grouplist);
		titleView = (TextView) findViewById(R.id.flistTitle);
		fetchingLayout = (LinearLayout) findViewById(R.id.fetchingLayout);
		allTab = (Button) findViewById(R.id.allFriends);
		groupTab = (Button) findViewById(R.id.groupList);
		searchTab = (Button) findViewById(R.id.searchFriend);
		allTab.setOnClickListener(tabClickListener);
		groupTab.setOnClickListener(tabClickListener);
		tabBar = (LinearLayout) findViewById(R.id.friendTab);
		listLayout = (LinearLayout) findViewById(R.id.friendlistLayout);
		searchTab.setOnClickListener(tabClickListener);
		searchRow = (LinearLayout) findViewById(R.id.searchRow);
		searchField = (EditText) findViewById(R.id.searchET);
		searchButton = (ImageView) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new FriendListGroupSearchListener(this));
		addReceiver = findViewById(R.id.addReceiver);
		addReceiver.setVisibility(View.GONE);
		titleCheckBox = (CheckBox) findViewById(R.id.titleCheckBox);
		titleCheckBox.setVisibility(View.GONE);
		titleCheckBox.setOnClickListener(titleCheckBoxListener);
		// Runs after every view it uses has been looked up.
		refreshList();
	}

	/** Method get's called for each list item selection */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Tapping a group switches to group mode with that group's name as lastId and paging reset
		// to the first page.
		if (action.equals("groupList")) {
			pageOffset = 0;
			action = "group";
			lastId = groupNames.get(position);
			refreshList();
		} else if (action.equals("all")) {
			String uid = (String) friendIds.get(position);
			CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
			if (selectedIds != null && uid != null && cb != null) {
				if (selectedIds.contains(uid)) { // Unselect
					selectedIds.remove(uid);
					cb.setChecked(false);
				} else if (selectedIds != null
						&& selectedIds.size() >= friendPageSize) { // Cant
																	// SELECT
																	// more
					ToastHelper
							.showToast(context, "Only "
									+ friendPageSize
									+ " friends can be selected now.");
				} else { // Select
					selectedIds.add(uid);
					cb.setChecked(true);
				}
			}
			if (selectedIds != null && selectedIds.size() > 0) {
				footerLayout.setVisibility(View.VISIBLE);
			} else {
				footerLayout.setVisibility(View.GONE);
			}
			// Changing a single row cancels the select-all state shown in the title checkbox.
			if (checkAll == true) {
				checkAll = false;
				titleCheckBox.setChecked(false);
			}
		}
	}
}

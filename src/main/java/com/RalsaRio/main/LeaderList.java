/*
 * Shows a paged leader board of users in a list, 50 per page, with each user's logo loaded
 * asynchronously. loadFromIntent resets all paging state and lists, then starts a
 * LeaderListFetchTask that calls fetchLeaders for each page and addUser for each record. userIds
 * (also the adapter's data) and userJsons are parallel lists that addUser keeps index-aligned.
 * Logo fetches post a message to the handler, which calls showLoadedLogo to draw the image only if
 * that row is still on screen. A new intent reruns loadFromIntent with a possibly different board
 * type.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class LeaderList extends MainActionListBar {
	String leaderType;
    LinearLayout fetchingLayout;
    ListView leaderListView;

    /**
     * Page size used both as the request limit and to compute the start offset.
     */
    private final int pageSize = 50;
    Integer loadedCount = 0, page = 0;

    ApiClient serverApi = new ApiClient(this);
    /**
     * userIds and userJsons share indices: position n in one is the same user as position n in the
     * other.
     */
    ArrayList userJsons, userIds;
	private Integer bgColor;
	int bgColorIndex;
	LeaderListAdapter adapter;
	boolean loading = false;
	Boolean reloading = false;
	ImageCache imageLoader;
    String boardTitle = "Recent Leader Board";
	private TextView titleView;
    final Handler handler = new LeaderListHandler(this);
    View.OnClickListener clickListener = new LeaderProfileClickListener(this);

	public LeaderList() {
    }
    
    final void updateTitle() {
        titleView.setText(boardTitle);
    }
	/**
	 * Resets page, counts and both lists before the first fetch, so results from a previous board
	 * type do not mix in. The board type defaults to "Popular" when the intent has no "type"
	 * extra.
	 */
	private void loadFromIntent(Intent result) {
		reloading = false;
    	Bundle extras = result.getExtras();
		leaderType = "Popular";
		if (extras != null && extras.containsKey("type"))
			leaderType = extras.getString("type");
		page = 0;
		loadedCount = 0;
		userIds.clear();
		userJsons.clear();
		adapter.clear();
		fetchingLayout.setVisibility(View.VISIBLE);
		try {
			new LeaderListFetchTask(this).execute(new String[0]);
		} catch (Exception exception) {
			AppLog.verbose("leaderlist downloader exception", exception.toString());
		}
		updateTitle();
		// The spinning animation is posted only while the fetching indicator is visible.
		if  ( fetchingLayout.getVisibility() == View.VISIBLE)
			fetchingLayout.post(new WheelAnimationRunnable(this));
	}

    // Shows a downloaded logo in its row if that row is still on screen.
    static void showLoadedLogo(LeaderList list, Message message) {
        LeaderEntryHolder request = (LeaderEntryHolder) message.obj;
        String userId = request.userId;
        int position = request.position;
        try {
            // Converts the absolute list position to a child index, e.g. position 12 with first
            // visible 8 gives child 4; rows scrolled out of view give no child and are skipped.
            int firstVisible = list.leaderListView.getFirstVisiblePosition();
            View row = list.leaderListView.getChildAt(position - firstVisible);
            if (row != null)
                list.loadUserLogo(userId, (ClickableImage) row.findViewById(R.id.userLogo));
        } catch (Exception exception) {
        }
    }

    // Shows the cached logo and requests the user's logo from the server.
    static void loadLogo(LeaderList list, String userId, int position, ClickableImage image) {
        // The cached logo (or the default) is shown at once; the network result arrives later
        // through the handler.
        list.loadUserLogo(userId, image);
        try {
            // Reads the image host from the user's JSON at the same position, relying on userJsons
            // staying aligned with userIds.
            JSONObject json = (JSONObject) list.userJsons.get(position);
            if (json != null) {
                String pixHost = json.getString("pix");
                String logoUrl = pixHost + "/logo.php?s=1&i=" + userId;
                Message message = Message.obtain(list.handler);
                LeaderEntryHolder request = new LeaderEntryHolder(list);
                request.position = position;
                request.userId = userId;
                message.obj = request;
                AppLog.debug("FFM", "uid=" + userId + ", logo=" + logoUrl);
                list.imageLoader.fetchImage(userId, logoUrl, message);
            }
        } catch (Exception exception) {
        }
    }

    static void addUserEntry(LeaderList list, String key, JSONObject json) {
        list.addUser(key, json);
    }
	
    private void loadUserLogo(String url, ClickableImage pictureView) {
    	imageLoader.displayImage(url, pictureView,  4, R.drawable.userlogo, url, null);
	}
    /**
     * Synchronized because fetch results may arrive off the UI thread. Duplicate user ids are
     * ignored, and both lists grow together so indices stay aligned.
     */
    private synchronized void addUser(String key, JSONObject json) {
    	try {
	    	if (! userIds.contains(key)) {
                userIds.add(key);
                userJsons.add(json);
	    	}
    	} catch  (Exception exception) {
    		AppLog.verbose("skipping ", exception.toString());
    	}
    }

    // Fetches the next page of the leader board and advances the page counter.
    static String fetchLeaders(LeaderList list) {
        Hashtable params = new Hashtable();
        params.put("type", list.leaderType);
        params.put("stt", String.valueOf(list.page.intValue() * list.pageSize));
        list.page = list.page.intValue() + 1;
        params.put("lmt", Integer.toString(list.pageSize));
        params.put("type", list.leaderType);
        return list.serverApi.postFormWithCookie("http://www.photoboard.example/api/fetchLeaderBoard.php", "", params, Boolean.valueOf(false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	if  ( ImageCache.getInstance() == null)
    		ImageCache.init(this);
    	 imageLoader = ImageCache.getInstance();
            
    	SharedPreferences prefs = getSharedPreferences("RalsaRio", 0);
    	bgColor = prefs.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
    	// Maps the saved background colour to a drawable index; the colour must be one the lookup
    	// table knows.
    	bgColorIndex = (Integer) ApiClient.drawableByColor.get(bgColor);
        setContentView(R.layout.leaderlist);
        fetchingLayout = (LinearLayout)findViewById(R.id.fetchingLayout);
        RelativeLayout parent = (RelativeLayout) fetchingLayout.getParent().getParent();
    	if  ( parent != null && bgColor != null)
    		parent.setBackgroundColor(bgColor);
    	titleView = (TextView)findViewById(R.id.listTitle);
        ApiClient.showAds(this);
        page = 0;
        loadedCount = 0;
        userIds = new ArrayList();
        userJsons = new ArrayList();
        // The adapter is built over userIds itself, so addUser's additions and loadFromIntent's
        // clear apply to the list it shows.
        adapter = new LeaderListAdapter(this, this,
                userIds);
        setListAdapter(adapter);
        leaderListView = getListView();
        leaderListView.setOnScrollListener(new LeaderScrollListener(this));
        setupNavButtons();
        // Must run after the adapter and lists exist, since loadFromIntent clears them.
        loadFromIntent(getIntent());
    }

        @Override
        protected void onNewIntent(Intent intent) {
        	super.onNewIntent(intent);
        	// Reuses this screen for a new board request instead of starting another one.
        	loadFromIntent(intent);
        }
}

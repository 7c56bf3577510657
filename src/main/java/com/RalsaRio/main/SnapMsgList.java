/*
 * Shows the photo chat message list, loads it page by page, and runs the flow for sending a photo
 * to chosen users. Messages are held in two parallel lists, uids and snapMessages, which share
 * each index and are filled only through addSnap and addSnapToFront. User logos are shown from the
 * cache at once and then downloaded, and imageHandler later redraws the row if it is still on
 * screen. Results with request codes 1 and 4 pass pendingUri to SnapSendList under code 3, and its
 * result calls sendSnaps. A static one-second Timer is replaced on every incoming intent and
 * cancelled in onDestroy.
 */
package com.RalsaRio.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;
import com.RalsaRio.quickaction.QuickActionItem;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.MediaScanner;
import com.RalsaRio.util.NotificationHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;

import org.json.JSONObject;

public class SnapMsgList extends MainActionListBar {
	/**
	 * Holds message ids, index-aligned with snapMessages. The adapter gets this same list, and its
	 * size is the next page's start offset.
	 */
	ArrayList<String> uids;
	ArrayList<JSONObject> snapMessages;
	SnapMsgAdapter snapAdapter;
	ListView snapListView; 
	ImageCache imageLoader;
	ImageView reloadButton;
	ImageView cameraButton;
	LinearLayout infoLayout;
	
	private TextView titleView;
	private Integer bgColor;
	/**
	 * The number of messages requested per page, sent as "lmt".
	 */
	private final int pageSize = 50;
	Integer offset = 0;
	
	ApiClient snapCache = new ApiClient(this);
	
	/**
	 * Not changed by any code in this class.
	 */
	boolean loading = false;
	
	Boolean hasUnread = false;
	int unreadCount = 0;
	
	String defaultTitle = "Photo Chat";
	
	/**
	 * Static, so a single timer is shared by all instances of the screen. handleIntent replaces
	 * it, and startRefreshTimer only creates one when none exists.
	 */
	static Timer refreshTimer = null;
	
	final Handler refreshHandler = new UnreadBoxHandler(this);
	final Handler imageHandler = new MessageForwardHandler(this);
	
	/**
	 * Holds the list indexes of messages whose mark was set above zero, without duplicates, and is
	 * cleared on every new intent.
	 */
	public static ArrayList pendingPositions;
	
	View.OnClickListener userLogoClickListener = new OpenProfileListener(this);
	View.OnClickListener listClickListener = new OpenSnapListener(this);
	View.OnClickListener cameraClickListener = new SignedInClickListener(this);
	/**
	 * The photo waiting to be sent. It is static so that it survives the round trips through the
	 * camera and SnapSendList.
	 */
	static Uri pendingUri;
	/**
	 * When this is 1, a photo that ends up unsent is deleted from the content provider.
	 */
	static int pendingSource = -1;
	
	// Requests a page of snap messages; returns the server response, or null when no user is set.
	static String fetchSnapMessages(SnapMsgList list, int sinceNewest, int fromStart) {
		String result;
		if (list.user == null) {
			result = null;
		} else {
			Hashtable params = new Hashtable();
			// "stt" is the start offset. With 120 messages loaded and fromStart 0, the request
			// asks for 50 messages from 120; with fromStart above 0 it restarts at 0.
			if (fromStart > 0) {
				params.put("stt", "0");
			} else {
				params.put("stt", String.valueOf(list.uids.size()));
			}
			params.put("lmt", Integer.toString(list.pageSize));
			// "mid" is the id at index 0, the newest message, and it is only sent when at least
			// one message is loaded.
			if (sinceNewest > 0 && list.uids != null && list.uids.size() > 0) {
				params.put("mid", list.uids.get(0));
			}
			// Session credentials go in a cookie instead of the form fields.
			String cookie = "sdir=" + list.user.sdir + ";h=" + list.user.hash;
			result = list.snapCache.postFormWithCookie("https://mm4.photoapp.example/api/fetchSnapMsg.php", cookie, params, Boolean.valueOf(false));
		}
		return result;
	}
	
	// Shows the cached logo for the row and downloads the full logo in the background.
	static void loadUserLogoAt(SnapMsgList list, int position, ClickableImage image) {
		// A missing "uid" or "pix" key or an index out of range is swallowed, leaving the row
		// without a downloaded logo.
		try {
			JSONObject snap = list.snapMessages.get(position);
			if (snap != null) {
				String uid = snap.getString("uid");
				list.loadUserLogo(uid, image);
				String pix = snap.getString("pix");
				String url = pix + "/logo.php?s=1&i=" + uid;
				// The message carries the position and uid, so showLoadedLogo can find the row
				// once the download ends.
				Message message = Message.obtain(list.imageHandler);
				PendingEntry request = new PendingEntry(list);
				request.number = position;
				request.text = uid;
				message.obj = request;
				list.imageLoader.fetchImage(uid, url, message);
			}
		} catch (Exception e) {}
	}
	
	// Refreshes the logo of a row that is still visible once its download has finished.
	static void showLoadedLogo(SnapMsgList list, Message message) {
		PendingEntry request = (PendingEntry) message.obj;
		String uid = request.text;
		int position = request.number;
		try {
			int firstVisible = list.snapListView.getFirstVisiblePosition();
			// Turns the adapter position into a child index. For example, position 12 with row 10
			// first on screen gives child 2; a row that has scrolled off returns null and is
			// skipped.
			View row = list.snapListView.getChildAt(position - firstVisible);
			if (row != null) {
				list.loadUserLogo(uid, (ClickableImage) row.findViewById(R.id.userLogo));
			}
		} catch (Exception e) {}
	}
	
	// Lets the user pick the photo source: gallery or camera.
	static void showPhotoSourceMenu(SnapMsgList list, View anchor) {
		ChatOptionsQuickAction quickAction = new ChatOptionsQuickAction(anchor);
		// The icons, titles and listeners arrays are paired by index, so a new source must be
		// added to all three.
		int[] icons = {R.drawable.phonealbum, R.drawable.camera};
		String[] titles = {"gallery", "camera"};
		View.OnClickListener[] listeners = {new ManagePhotosListener(list, quickAction), new CameraCaptureListener(list, quickAction)};
		for (int x = 0; x < icons.length; x++) {
			QuickActionItem item = new QuickActionItem();
			item.setTitle(titles[x]);
			item.setIcon(list.getResources().getDrawable(icons[x]));
			item.setOnClickListener(listeners[x]);
			quickAction.addItem(item);
		}
		quickAction.setAnimationMode(2);
		quickAction.show();
	}
	
	void loadSnaps(Integer offset,Integer nextPage){
		
		try {
			// The task receives the offset and the page flag in that order.
			new FetchListTask(this).execute(offset,nextPage);
		} catch (Exception e) {
			AppLog.debug("FFM", "snapmsglist downloader exception " + e.toString());
		}
		
		updateTitle();
		
		// The reload icon switches to the wheel, and its animation starts 100 ms later through
		// StartAnimationRunnable.
		reloadButton.setImageResource(R.drawable.wheel);
		reloadButton.postDelayed(new StartAnimationRunnable(this),100);
	}
	private void loadUserLogo(final String uid, ClickableImage cImage){
    	
    	// uid serves as the cache key and also as the value passed with userLogoClickListener, and
    	// the userlogo drawable is the placeholder.
    	imageLoader.displayImage(uid, cImage, 4, R.drawable.userlogo, uid,userLogoClickListener); 
		
	}
	
	private void handleIntent(Intent intent) {
		 AppLog.debug("FFM", "SnapMsgList init"); 
		 
		 // The old timer is cancelled before a new one is made, so at most one refresh task runs
		 // from here.
		 if (refreshTimer != null){
			 refreshTimer.cancel();
		 }
		 // The task first runs after one second and then every second.
		 refreshTimer = new Timer();
		 refreshTimer.schedule(new CountdownTask2(this, (byte) 0),1000,1000);
		 
		 user = FFMApp.getUserSettings();
		 hasUnread = false;
		 offset = 0;
	 
		 // All four lists are cleared together, so indexes stay aligned and the adapter drops the
		 // old rows.
		 uids.clear();
		 snapMessages.clear();
		 snapAdapter.clear();
		 pendingPositions.clear();
		 
		 Bundle data = intent.getExtras();
		 
		 // An intent carrying both "uri" and "uid" sends that photo to the one user straight away
		 // and does not load the list.
		 if (data!= null && data.containsKey("uri") && data.containsKey("uid")){
			 String uid = data.getString("uid");
			 String uri = data.getString("uri");
			 pendingSource = data.getInt("src");
			 pendingUri = Uri.parse(uri);
			 ArrayList uids = new ArrayList(); 
			 uids.add(uid);
			 
			 sendSnaps(uids);
		 }else{
			 updateTitle();
		     loadSnaps(0,1);
		 }
		
	}
	
	
	 /**
	  * Request codes: 1 and 4 bring a photo, 3 is the SnapSendList reply, and 2 updates the mark
	  * of one message.
	  */
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
		 boolean isSending = false;
		 if(requestCode == 3){
			 //from snapSendList
			 if(resultCode == RESULT_OK){
				 // "lst" holds the chosen user ids, and a non-empty list starts the upload.
				 Bundle bundle = data.getExtras();
				 if (bundle.containsKey("lst")){
					 ArrayList ids = bundle.getStringArrayList("lst");
					 if (ids != null && ids.size() > 0){
						sendSnaps(ids);
						isSending = true;
					 }
				 }
			 }
			 
			 // A photo that is not being sent and whose source is 1 is deleted, and its cached
			 // copy's path is handed to MediaScanner.
			 if(!isSending && pendingUri != null && pendingSource == 1){
				 getContentResolver().delete(pendingUri, null, null);
				 //also delete cache version of image 
				 String path = snapCache.getFileName(pendingUri,true);
				 if (path != null) new MediaScanner(this.context,path);
				 pendingUri = null;
			 }
			 
		 }else if(requestCode == 2 && resultCode == RESULT_OK){
			 try {
				 Bundle bundle = data.getExtras();
				 // getInt returns 0 for a missing key, so the null check below always passes, and
				 // a missing "mid" only matches a message whose id is 0.
				 Integer mark = bundle.getInt("mark");
				 Integer uid = bundle.getInt("mid");
				 
				 if (mark != null && uid != null){
					 boolean found = false;
					 int index = -1;
					 // A linear search over the ids, compared as numbers. A non-numeric id throws,
					 // and the catch below ends the update.
					 for(int x=0; x<uids.size(); x++)
					 {
						 if (Integer.valueOf(uids.get(x)).intValue() == uid.intValue()){
							 index = x;
							 found = true;
							 break;
						 }
					 }
					 
					 if (found == true){
						 JSONObject snap = snapMessages.get(index);
						 if (snap != null){
							 snap.put("mark", mark);
							 // A positive mark stores the index for the timer and starts the timer
							 // if none exists; otherwise refreshHandler gets the index in arg1 and
							 // the mark in arg2 at once.
							 if (mark.intValue() > 0){
								 if (!pendingPositions.contains(index)) pendingPositions.add(index);
								 if (refreshTimer == null){
									 refreshTimer = new Timer();
									 refreshTimer.schedule(new CountdownTask2(this, (byte) 0),1000,1000);
									 
								 }
							}else{
								 Message refreshMsg = Message.obtain(refreshHandler);
								 refreshMsg.arg1 = index;
								 refreshMsg.arg2 = mark;
								 refreshMsg.sendToTarget();
							}
						}
					 }
				 }
			}catch (Exception ex){}
			 
			  
		 }else if (requestCode == 1 && resultCode == RESULT_OK ){
			 if (pendingUri == null){
				 AppLog.debug("FFM", "activity result upload snap photo uri=null");
			 }else{
				 // REORDER_TO_FRONT brings back an existing SnapSendList instead of stacking a new
				 // one, and its result returns as code 3.
				 Intent target = new Intent(this.context, SnapSendList.class);
				 target.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				 Bundle b = new Bundle();
				 b.putString("uri",pendingUri.toString());
				 target.putExtras(b);
				 startActivityForResult(target, 3);
				 
				 AppLog.debug("FFM", "activity result upload snap photo uri="+pendingUri.toString());
			 	}
		 	}else if (requestCode == 1 && resultCode != RESULT_OK && pendingUri != null){
		 		//delete photo if not sending out.
		 		getContentResolver().delete(pendingUri, null, null);
				 //also delete cache version of image 
				 String path = snapCache.getFileName(pendingUri,true);
				 // Same clean-up as the code 3 branch, but run whenever a photo capture under code
				 // 1 was cancelled or failed.
				 if (path != null) new MediaScanner(this.context,path);
				 pendingUri = null;
		 	
		 }else if (requestCode == 4 && resultCode == RESULT_OK) {
			 Bundle bundle = data.getExtras();
			 // The "url" extra becomes the pending photo, and it then follows the same path to
			 // SnapSendList as code 1.
			 pendingUri = Uri.parse(bundle.getString("url"));
			 Intent i = new Intent(this.context,SnapSendList.class);
			 Bundle b = new Bundle();
			 b.putString("uri",pendingUri.toString());
			 i.putExtras(b);
			 i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			 startActivityForResult(i,3);
		 }
	 }
	
	

	/**
	 * Inserts at index 0 of both lists under the instance lock, and skips ids already present. For
	 * example [a,b] plus c gives [c,a,b], while adding a again changes nothing.
	 */
	synchronized void addSnapToFront(String msgId, JSONObject obj){
		 try{
			if (!uids.contains(msgId)){
				uids.add(0,msgId);
				snapMessages.add(0,obj);
			}
		}catch (Exception e){
			
		}
	}
	
	/**
	 * Appends to both lists, with the same duplicate check and lock as addSnapToFront.
	 */
	final synchronized void addSnap(String msgId, JSONObject obj){
		try{
			if (!uids.contains(msgId)){
				uids.add(msgId);
				snapMessages.add(obj);
			}
		}catch (Exception e){
			
		}
	}
	
	final void updateTitle() {
		titleView.setText(defaultTitle);
	}
	
	
	private void sendSnaps(ArrayList ids){
		// The sending flag stops a second upload from starting until stopWaitAnim clears it.
		// Without a pending photo nothing happens.
		if (pendingUri != null && !sending){
			sending = true;
			 try {
				 if (sendDialog != null) sendDialog.dismiss();
				 sendDialog = new ProgressDialog(this);
				 sendDialog.setTitle("Photo Chat");
				 sendDialog.setMessage("Sending, Please Wait");
				 sendDialog.setIndeterminate(true);
				 sendDialog.setCancelable(true);
				 sendDialog.show();
			} catch (Exception e) {
				sendDialog = null;
			} 
			// If the dialog cannot be created, sendDialog is left null and the upload still
			// starts.
			PhotoUploadTask2 task = new PhotoUploadTask2(this, (byte) 0);
			//assemble uids
			String uids = "";
			// Joins the ids with commas, so ["12","34","56"] becomes "12,34,56", and an empty list
			// gives "".
			for(int x=0; x<ids.size(); x++){
				if (x==0) {
					uids = (String)ids.get(0);
				}else{
					uids = uids + "," +(String)ids.get(x);
				}
			}
			
			task.execute(uids);
			
		}
		
	}
	ProgressDialog sendDialog = null;
	boolean sending = false;

	/**
	 * Unlike handleIntent, this leaves a running timer alone and only creates one when none
	 * exists.
	 */
	final void startRefreshTimer() {
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new CountdownTask2(this, (byte) 0), 1000, 1000);
		}
	}

	// Ends the wait for an upload, so that the next photo can be sent.
	final void stopWaitAnim() {
		sendDialog = null;
		sending = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// context is set first because the intents and MediaScanner calls use it.
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Creates the shared ImageCache only once, and the instances after that reuse it.
		if (ImageCache.getInstance() == null) ImageCache.init(this);
		
		imageLoader = ImageCache.getInstance();
		
		SharedPreferences prefs = getSharedPreferences("RalsaRio",0);
		bgColor = prefs.getInt("bgclrval",  getResources().getColor(R.color.mainbg_sky));
		
		
		setContentView(R.layout.snapmsglist);
		
		infoLayout = (LinearLayout)this.findViewById(R.id.snapmsglistInfo);
		
		cameraButton = (ImageView) this.findViewById(R.id.cameraBtn);
		
		reloadButton = (ImageView) this.findViewById(R.id.reload_page);
		
		
		RelativeLayout titlelayout = (RelativeLayout)reloadButton.getParent().getParent();
		if (titlelayout != null && bgColor != null)titlelayout.setBackgroundColor(bgColor);
		
		titleView = (TextView) this.findViewById(R.id.listTitle);
		
		
		ApiClient.showAds(this);
		
		offset = 0;
        
		// The lists are created before the adapter, which is given uids, and before handleIntent
		// clears them.
		uids = new ArrayList();
		
        snapMessages = new ArrayList();
        pendingPositions = new ArrayList(); 
        snapAdapter = new SnapMsgAdapter(this,this,uids);
        setListAdapter(snapAdapter);
    		
       
		snapListView = getListView();
		cameraButton.setOnClickListener(cameraClickListener);
		reloadButton.setOnClickListener(new ReloadClickListener(this));
		snapListView.setOnScrollListener(new LogoScrollListener(this));
		
		setupNavButtons();
        // Runs last, because it uses the title view, the reload button and the lists set up above.
        handleIntent(getIntent());
		
		NotificationHelper.clearNotification(this,10);
	}
	
	
	
	
	/**
	 * A new intent resets the list and timer the same way the first one did.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// The static timer is cancelled and set to null, so the next instance starts its own
		// timer.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onDestroy();
	}




}

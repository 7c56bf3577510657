/*
 * Shows the comments for a user's blog, or for one item on it, with a text box and a
 * voice-recording panel for replies. onCreate and onNewIntent both inflate the layout and then
 * call handleIntent. handleIntent resets the paging state, reads the extras, binds views and
 * listeners, and calls reloadComments. reloadComments empties the lists and runs a
 * CommentListLoader, while fetchComments builds one page URL and returns the raw response. Images
 * come back later as Messages sent by ImageCache to the Handler fields, and setMode switches among
 * the text, voice and preview panels only when FFMApp has user settings.
 */
package com.RalsaRio.main;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.QuickAction;
import com.RalsaRio.quickaction.QuickActionItem;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.Emoticons;
import com.RalsaRio.util.StringUtils;
import com.RalsaRio.voice.VoiceRecorder;

import java.util.ArrayList;

import org.json.JSONObject;

public class BlogCommentList extends ListActivity {

	TextView titleView;
	EditText postText;
	String commentText;
	private LinearLayout textLayout;
	private LinearLayout postLayout;

	private LinearLayout voiceRecordLayout;
	private LinearLayout voicePreviewLayout;
	LinearLayout chatVoiceLayout;
	TextView voiceInfoView;
	TextView likeInfoView;
	LinearLayout likeCountLayout;
	Context context;
	BlogCommentAdapter adapter;
	
	ListView listView;
	/**
	 * Backs the list adapter; reloadComments clears it together with commentItems before each new
	 * load.
	 */
	ArrayList items;
	ArrayList commentItems;
	/**
	 * User ids offered in the quick-action menu built by showUserMenu, each looked up in
	 * entryCache when the menu opens.
	 */
	ArrayList taggedUids;
	int likeCount = 0;
	/**
	 * Set true by fetchComments; while it is true, reloadComments does nothing, so a second load
	 * is not started on top of a running one.
	 */
	boolean fetching = false;
	private String userName = "";
	private String currentMode = "text";
	
	String uid;
	String blogUrl;
	String type;
	BlogItem item;
	private String itemId;
	private String commentCountText;
	int commentCount;
	int loadedCount;
	/**
	 * Page number sent as the p parameter; reloadComments puts it back to 0.
	 */
	int page = 0;
	int pageOffset = 0;

	LinearLayout fetchingLayout;
	ClickableImage thumbView;

	UserSession session;
	ImageCache imageCache;
	Emoticons emoticons;
	VoiceRecorder voiceRecorder;
	Integer bgColor;
	private EntryCache entryCache;

	private LinearLayout adLayout;
	private Button postButton;
	private Button recordButton;
	private ImageView statusIconVoice;
	private ImageView statusImage;
	ImageView playIconView;
	
	/**
	 * Must run after setContentView, since it looks views up by id. Any exception is printed and
	 * ends setup at that point.
	 */
	private void handleIntent( Intent intent ) {
		try {
		// State is cleared first so a new intent from onNewIntent starts again from the first
		// page.
		uid = "";
		itemId = "";
		blogUrl = "";
		item = null;
		page = 0;
		fetching = false;
		pageOffset = 0;

		Bundle extras = intent.getExtras();
		
		// These singletons are created on first use and shared; later calls only fetch the
		// existing instance.
		if( Emoticons.getInstance() == null )
			Emoticons.init( this);
		if( ImageCache.getInstance() == null ) 
			ImageCache.init( this);
		if( EntryCache.getInstance() == null ) 
			EntryCache.init();
		imageCache = ImageCache.getInstance();
		entryCache = EntryCache.getInstance();
		emoticons = Emoticons.getInstance();
		if( VoiceRecorder.getInstance() == null )
			VoiceRecorder.init(this);
		voiceRecorder = VoiceRecorder.getInstance();
		SharedPreferences prefs = getSharedPreferences( "RalsaRio", Context.MODE_PRIVATE);
		// Background colour stored under bgclrval, or the mainbg_sky colour when nothing is
		// stored.
		bgColor = prefs.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
		uid = extras.getString( "uid" );
		userName = extras.getString( "unm" );
		if( TextUtils.isEmpty( userName))
			userName = "";
		else
			userName = StringUtils.sanitizeDisplayName( userName);
		blogUrl = extras.getString( "blog" );
		// Without a blog extra, the URL is built from the date field of the cached entry for uid;
		// if there is no entry, blogUrl stays empty and the activity finishes below.
		if( TextUtils.isEmpty( blogUrl)) {
			BlogDetails fd = entryCache.get( uid );
			if( fd != null ) {
				blogUrl = "http://" + fd.date + ".appsite.example/";
			}
		}
		
		commentCountText = extras.getString("cmtcnt");
		if( TextUtils.isEmpty( commentCountText)) {
			commentCount = 0;
		} else {
			// A non-numeric cmtcnt throws here; the outer catch prints it and the rest of setup is
			// skipped.
			commentCount = Integer.valueOf( commentCountText);
		}

		itemId = extras.getString( "item_id" );
		// The item parcelable is read only when item_id is set; code below then reads item.type,
		// so a caller passing item_id must also pass item.
		if( !TextUtils.isEmpty( itemId )) {
			item = (BlogItem) extras.getParcelable( "item" );
		} else {
			item = null;
		}
		// Both uid and a blog URL are needed to build the fetch URLs, so without either the screen
		// closes at once.
		if( TextUtils.isEmpty( uid ) 
				|| TextUtils.isEmpty( blogUrl) ) {
			finish();
			return;
		}
		type = extras.getString( "type" );
		if( TextUtils.isEmpty( type )) {
			type = "text";
		}
		AppLog.debug( "FFM", "finished init");
		
		try {
			likeCountLayout = (LinearLayout) findViewById(R.id.likecnt);
			likeInfoView = ((TextView)findViewById(R.id.likeInfo) );
			postLayout = (LinearLayout) findViewById(R.id.postLL);
			postLayout.setVisibility(LinearLayout.VISIBLE);
			postText = (EditText) findViewById(R.id.postText);

			textLayout = (LinearLayout) findViewById(R.id.textLL);
			textLayout.setVisibility(LinearLayout.VISIBLE);
			postButton = (Button) findViewById(R.id.postBT);
			postButton.setOnClickListener( new SignInClickListener( this));

			voiceRecordLayout = (LinearLayout) findViewById(R.id.voiceRecordLL);
			recordButton = (Button) findViewById(R.id.record_button);
			statusIconVoice = (ImageView) findViewById(R.id.statusIconVoice);
			statusImage = statusIconVoice;
			statusIconVoice.setOnClickListener( new TextCommentClickListener( this));
			Button button = (Button) findViewById(R.id.cancelRecord);
			button.setOnClickListener( new CommentTextClickListener( this));

			// New lists for each intent; the adapter below is built on items, so it shows whatever
			// gets added there.
			items = new ArrayList();
			commentItems = new ArrayList();
			taggedUids = new ArrayList();

			listView = getListView();

			adapter= new BlogCommentAdapter( this, this, items);
			setListAdapter(adapter);
			
			ImageView ivReload = (ImageView) findViewById(R.id.reload_page);
			ivReload.setOnClickListener( new CommentRefreshClickListener( this));
			
			
			// Voice upload and the preview panel are wired only for a signed-in user; setMode uses
			// these views and checks the same condition first.
			if( FFMApp.hasUserSettings()) {
				session = FFMApp.getUserSettings();
				// The upload URL comes from the session's own blog, not from the blog being
				// viewed.
				String uploadUrl = session.blog + "api/uploadVoiceComment.php";
				AppLog.verbose("FFM", "setViews, uploadURL=" + uploadUrl );
				voiceRecorder.setUploadUrl( uploadUrl);

				voicePreviewLayout = (LinearLayout) findViewById(R.id.voicePreviewLL);
				chatVoiceLayout = (LinearLayout) findViewById(R.id.chatVoice);
				voiceInfoView = (TextView) findViewById(R.id.voice_info);
				playIconView = (ImageView) findViewById(R.id.play_icon);

				playIconView.setImageResource( R.drawable.speaker_2);
				Button voicePreviewSend = (Button) findViewById(R.id.voice_preview_send);
				voicePreviewSend.setOnClickListener( new CommentSendClickListener( this));
				View cancelNoop = findViewById(R.id.cancel);
				cancelNoop.setOnClickListener( new CommentCancelClickListener( this));
				setMode( "text");
			}
			titleView = (TextView) findViewById(R.id.titleTV);

			if( !TextUtils.isEmpty( itemId )) {
				thumbView = (ClickableImage) findViewById(R.id.imgThumb);
				// Ringtone items get a fixed icon. Other items show their thumbnail at once when
				// cached; otherwise ImageCache fetches it and posts to imageHandler.
				if( item.type.equals( "RT")) {
					thumbView.setImageResource( R.drawable.ic_menu_ringtone);
				} else {
					if( imageCache.isCached(item.imageUrl)) {
						imageCache.displayImage(item.imageUrl, thumbView, 4, 0, item, thumbClickListener); 
					} else {
						Message msg = Message.obtain(imageHandler);
						imageCache.fetchImage( item.imageUrl, item.imageUrl, msg);
					}
				}
			} else {
				// With userName x and cmtcnt 5 the title reads "x: 5 Comments", and without cmtcnt
				// it reads "x:Comments". The likes area is hidden when no item is shown.
				if(TextUtils.isEmpty( commentCountText )) {
					titleView.setText( userName + ":Comments");
				} else {
					titleView.setText( userName + ": " + commentCountText + " Comments");
				}
				LinearLayout likesLayout = (LinearLayout) findViewById(R.id.likesLayout);
				likesLayout.setVisibility(View.GONE);
			}
			fetchingLayout = (LinearLayout) findViewById(R.id.fetchingLayout);
			fetchingLayout.setVisibility(View.VISIBLE);
			AppLog.debug( "FFM", "fetchview=" + fetchingLayout.toString() );
			// The spinner animation starts 200 ms later on the UI thread.
			fetchingLayout.postDelayed( new FetchWheelStartRunnable( this), 200);
			// type is always non-empty here because of the "text" default, so setMode runs whenever
			// the user is signed in. Values such as "like" fall into its text branch.
			if( !TextUtils.isEmpty( type) && FFMApp.hasUserSettings()) {
				setMode( type );
			}
			// Expects fetchingLayout to sit two levels inside a RelativeLayout; with any other
			// layout this cast throws, and the catch below handles it.
			RelativeLayout parent = (RelativeLayout) fetchingLayout.getParent().getParent();
			if( parent != null && bgColor != null) {
				parent.setBackgroundColor( bgColor);
			}
			// The first page load starts only once every view and list above exists.
			reloadComments();
			
		}catch (Exception e){
			e.printStackTrace();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a cached comment image now. Otherwise it asks for the image and posts to thumbHandler
	 * a request holding the url in title, the view in icon and kind 3, the same kind loadThumbnail
	 * uses for comment images.
	 */
	final void loadCommentImage( String url, ClickableImage imageView ) {
		if( imageCache.isCached( url )) {
			loadThumbnail( url, imageView, 3 );
		} else {
			Message msg = Message.obtain( thumbHandler );
			VoicePlaybackState request = new VoicePlaybackState( this );
			request.title = url;
			request.icon = imageView;
			request.index = 3;
			msg.obj = request;
			imageCache.fetchImage( url, url, msg );
		}
	}

	// kind 1: user logo, 3: comment image, otherwise an item thumbnail
	void loadThumbnail( String url, ClickableImage imageView, int defImage) { 
		if( defImage == 1) {
			// Kind 1 expects a MediaInfo as the view's tag; any kind other than 1 or 3 expects a
			// BlogItem tag.
			MediaInfo userInfo = ( MediaInfo) imageView.getTag();
			imageCache.displayImage(url, imageView, 4, R.drawable.userlogo, userInfo, userImageListener); 
		} else if( defImage == 3){
			imageCache.displayImage(url, imageView, 4, R.drawable.place_holder, url, commentImageListener, false); 
		} else {
			// These sizes are dp converted to pixels with rounding: at density 2, 60 dp gives 120
			// px and 50 dp gives 100 px.
			int playImage = ( int) (60 * ImageCache.density + 0.5f);
			int photoImage = ( int) (50 * ImageCache.density + 0.5f);
			BlogItem fi = ( BlogItem) imageView.getTag();
			imageCache.displayImage(url, imageView, 4, R.drawable.place_holder, fi, itemImageListener, false, playImage, photoImage); 
		}
	}


	/**
	 * Marks a fetch as running, then requests one page. The item URL adds type and item, and the
	 * blog URL sends only uid and page. Returns the raw response, or null when building the URL or
	 * the request throws.
	 */
	final String fetchComments() {
		fetching = true;
		String result = null;
		String fetchUrl;
		try{
			if( item != null ) {
				fetchUrl = item.blog + "api/fetchCmtsApp.php?type=" + item.type + "&like=1&item=" + itemId + "&uid=" + uid +"&p=" + String.valueOf(page) + "&vc=1";
			} else {
				fetchUrl = blogUrl + "api/fetchCmtsApp.php?like=1&uid=" + uid +"&p=" + String.valueOf(page) + "&vc=1";
			}
			AppLog.debug( "FFM", "fetch commentlist=" + fetchUrl);
			// Without a session, the request is sent with an empty cookie.
			String cookie = session != null? session.cookie : "";
			result = ApiClient.httpGet( fetchUrl, cookie);
		} catch (Exception e ) {
			AppLog.verbose("Exception", e.toString());
		}
		return result;
	}

	/**
	 * Relies on bgColor having been set by handleIntent. With an opaque colour, the alpha byte
	 * 0xFF becomes 0x50, about 31% opacity.
	 */
	final void showLikeCount() {
		// the like bar uses a translucent version of the background colour
		((LinearLayout) likeCountLayout.getParent()).setBackgroundColor( bgColor.intValue() & 0x50ffffff );
		if( likeCount == 0 ) {
			likeCountLayout.setVisibility( View.INVISIBLE );
		} else {
			likeCountLayout.setVisibility( View.VISIBLE );
			// One like gives " 1 person likes this" and three give "3 people like this"; the whole
			// text is underlined.
			String likeText = likeCount == 1 ? " 1 person likes this" : String.valueOf( likeCount ) + " people like this";
			SpannableString underlined = new SpannableString( likeText );
			underlined.setSpan( new UnderlineSpan(), 0, underlined.length(), 0 );
			likeInfoView.setText( underlined );
			likeCountLayout.setOnClickListener( new CommentViewClickListener( this ));
			// When the screen was opened with type like, the liker menu opens by itself, but only
			// on the first page.
			if( type.equals( "like" ) && page == 0 ) {
				showUserMenu( titleView );
			}
		}
	}

	/**
	 * Returns the cached entry for id, or builds one from the JSON fields and caches it. Being
	 * synchronized on the activity, two calls here cannot interleave the check and the put. A
	 * missing key leaves its field null, and sx equal to the text null or ag equal to 0 are
	 * treated as absent. Exceptions are swallowed, and whatever entry was built so far is
	 * returned.
	 */
	synchronized final BlogDetails getOrCreateUser( String id, JSONObject ui) {		
		BlogDetails fd = null;
		try {
			if( entryCache.contains( id )) {
				fd = entryCache.get( id );
			} else {
				fd = new BlogDetails();
				fd.id = id;
				if( ui.has( "unm")) 
					fd.title = ui.getString("unm");
				if( ui.has( "sx")) {
					String u = ui.getString("sx");
					if( u != null && u.length() > 0 && !u.equals("null") ) 
						fd.link = u;
				}
				if( ui.has( "ag")) 
					fd.description = ui.getString("ag");
				if (fd.description != null && fd.description.equals("0")){	
					fd.description = null;
				}
				if( ui.has( "px")) {
					fd.author = ui.getString("px");
					// The thumbnail URL uses px as its host and appends this id.
					fd.thumbnail = "http://" + fd.author + "/logo.php?s=1&i=" + id;
				}
				if( ui.has( "bg")) 
					fd.date = ui.getString("bg");

				AppLog.debug( "FFM", "add user=" + id + ", blogurl=" + fd.date );

				entryCache.put( id, fd);
			}
		} catch ( Exception e ) {
		}
		return fd;
	}


	/**
	 * While no fetch runs, this hides the list and shows the spinner. It also empties the lists,
	 * the like count and the tagged ids, sets page back to 0 and starts a CommentListLoader.
	 */
	public final void reloadComments(){
		if(!fetching){
			listView.setVisibility(View.GONE);
			fetchingLayout.setVisibility(View.VISIBLE);
			if(fetchingLayout != null &&
					fetchingLayout.getVisibility() == View.VISIBLE)
				fetchingLayout.post(new FetchWheelAnimRunnable(this) );
			if( items != null && commentItems != null ) {
				items.clear(); 
				commentItems.clear();
			}
			likeCount = 0;
			page = 0;
			if( taggedUids != null ) taggedUids.clear();
			new CommentListLoader( this).execute();
		}

	}

	/**
	 * Handlers and listeners are field initializers, so they exist before onCreate runs, and each
	 * holds this activity.
	 */
	final Handler commandHandler = new CommentSendHandler( this);

	final Handler commentHandler = new CommentMessageHandler( this);

	View.OnClickListener thumbClickListener = new FinishClickListener( this);

	final Handler imageHandler = new CommentRefreshHandler( this);

	Handler thumbHandler = new AlbumVoteMessageHandler( this );

	View.OnClickListener viewProfileListener = new ViewProfileClickListener( this);

	View.OnClickListener commentImageListener = new GoodieResizeClickListener( this);
	View.OnClickListener itemImageListener = new PhotoPlayerClickListener( this);
	View.OnClickListener userImageListener = new UserProfileClickListener( this);

	final Handler positionHandler = new CommentMessageHandler2( this);

	/**
	 * Maps the adapter position in the CommentPosition to a child view: position 12 with first
	 * visible 10 gives child 2. For a row scrolled out of view, getChildAt returns null and
	 * nothing is drawn.
	 */
	protected final void displayUserLogo( Message msg ) {
		CommentPosition p = ( CommentPosition) msg.obj;
		try {
			Integer first =  listView.getFirstVisiblePosition();

			View convertView = listView.getChildAt( p.position - first);

			if( ( convertView != null) ) {
				ClickableImage iv = ( ClickableImage) ( convertView.findViewById( R.id.userLogo) );
				imageCache.displayImage(p.text, iv, 4, R.drawable.userlogo, p.text, userLogoListener );
			}
		} catch ( Exception e ) {
			AppLog.verbose("postimg pos=" + p.position, "Error" );
		}
	}

	View.OnClickListener userLogoListener = new CommentTagClickListener(this);

	/**
	 * Sizes are in dp: at density 1.5, the 73 dp width becomes 110 px. Tagged ids that are null or
	 * not in entryCache are skipped.
	 */
	public final void showUserMenu( View v ) {
		float scale = context.getResources().getDisplayMetrics().density;

		int width = (int) (73 * scale + 0.5f);
		int margin = (int) (10 * scale + 0.5f); 
		int topMargin = (int) (45 * scale + 0.5f); 
		int bottomMargin = (int) (120 * scale + 0.5f); 

		QuickAction detailedMenu = new QuickAction( v, width );
		AlbumItemClickListener itemListener = new AlbumItemClickListener( this, detailedMenu );
		detailedMenu.getContentView().setPadding( margin, topMargin, margin, bottomMargin );
		detailedMenu.prepare( );
		for( int i = 0; i < taggedUids.size(); i++ ) {
			String thisUid = (String) taggedUids.get( i );
			if( thisUid == null )
				continue;
			BlogDetails fd = entryCache.get( thisUid );

			if( fd == null ) {
				AppLog.debug( "FFM", "missing userentry uid=" + thisUid );
				continue;
			}
			QuickActionItem userNavItem = new QuickActionItem();
			userNavItem.setTag(thisUid );
			String thumb = "na";
			// The thumbnail is used when liked is unset or true and the thumbnail is longer than 5
			// characters; otherwise the icon is na.
			if( fd.liked == null || fd.liked.booleanValue() ) {
				if( fd.thumbnail != null && fd.thumbnail.length() > 5 )
					thumb = fd.thumbnail;
			} 
			userNavItem.setIconUrl( thumb );
			userNavItem.setTitle( entryCache.get( thisUid).title );
			userNavItem.setOnClickListener( itemListener );
			detailedMenu.addItem( userNavItem );
		}
		// The menu is shown only when taggedUids has at least one element.
		if( taggedUids.size() > 0 )
			detailedMenu.show();
	}

	

	/**
	 * voice shows the recorder and preview shows the preview panel. Any other value shows the text
	 * box and calls startRecordingForUser, with the item id and its owner, or with an empty id and
	 * the page uid. Without user settings only a toast appears and currentMode stays as it was.
	 */
	final void setMode( String newMode ) {
		if( FFMApp.hasUserSettings()) {
			currentMode = newMode;
			if( newMode.equals("voice")) {
				textLayout.setVisibility(LinearLayout.GONE);
				voiceRecordLayout.setVisibility(LinearLayout.VISIBLE);
				voicePreviewLayout.setVisibility(LinearLayout.GONE);
			} else if( newMode.equals( "preview")) {
				textLayout.setVisibility(LinearLayout.GONE);
				voiceRecordLayout.setVisibility(LinearLayout.GONE);
				voicePreviewLayout.setVisibility(LinearLayout.VISIBLE);
			} else {
				Message msg = Message.obtain(commentHandler);
				if( item != null ) {
					voiceRecorder.startRecordingForUser( session.sdir, session.hash, "comment", item.id, recordButton, statusImage, msg, item.uid );
				} else {
					voiceRecorder.startRecordingForUser( session.sdir, session.hash, "comment", "", recordButton, statusImage, msg, uid );
				}
				textLayout.setVisibility(LinearLayout.VISIBLE);
				voiceRecordLayout.setVisibility(LinearLayout.GONE);
				voicePreviewLayout.setVisibility(LinearLayout.GONE);
			} 
		} else {
			Toast.makeText(context, "You are not signed in.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * For Joke and For Status open a web page through ACTION_VIEW, and any other type opens
	 * FFMPhotoPlayer with blog, uid and item. Exceptions, such as no app to handle the URL, are
	 * swallowed.
	 */
	final void openItem( String type, String item ) {
		try {
			Uri uri;
			String photoUrl = blogUrl +  "iui/wItem.php?item=" + item + "&uid=" + uid; 
			if( type.equals( "For Joke")) { 
				photoUrl = blogUrl +  "iui/wJnlItem.php?i=" + item + "&uid=" + uid; 
			}  else if( type.equals( "For Status")) {
				photoUrl = blogUrl +  "iui/wStatuses.php?i=" + item + "&uid=" + uid; 
			} else {
				Intent intent= new Intent(this, FFMPhotoPlayer.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle b = new Bundle();
				b.putString( "blog", blogUrl );
				b.putString( "uid", uid );
				b.putString( "item", item);
				intent.putExtras(b);

				startActivity( intent);
				return;
			}

			uri = Uri.parse( photoUrl );
			startActivity( new Intent( Intent.ACTION_VIEW, uri ));
		} catch ( Exception e ) {

		}
	}

	/**
	 * Posts to positionHandler a message whose obj is a CommentPosition holding the row position
	 * and the url, the shape displayUserLogo reads.
	 */
	public final void requestUserLogo( String url, String key, int position ) {
		Message msg = Message.obtain( positionHandler );
		CommentPosition p = new CommentPosition( this );
		p.position = position;
		p.text = url;
		msg.obj = p;
		imageCache.fetchImage( url, key, msg );
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child activity returning RESULT_OK triggers a reload, whatever the request code.
		if( resultCode == RESULT_OK) {
			reloadComments();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or Android throws. context is set
		// before handleIntent because setMode and the other sign-in checks show toasts with it.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		context = this;
		AppLog.debug("FFM", "onCreate");
		setContentView(R.layout.blog_comment_list);
		adLayout = ( LinearLayout) findViewById( R.id.ffmAdLayout);
		adLayout.setVisibility(View.VISIBLE);
		ApiClient.showAds(this );

		Intent intent = getIntent();
		handleIntent( intent);
	}


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The layout is inflated again, so handleIntent binds fresh views, resets fetching and
        // starts a new load.
        setContentView(R.layout.blog_comment_list);
        adLayout = ( LinearLayout) findViewById( R.id.ffmAdLayout);
        adLayout.setVisibility(View.VISIBLE);
        ApiClient.showAds(this );
        handleIntent( intent);
    }


	@Override
	protected void onPause() {
		super.onPause();
		// Playback is cancelled and given 100 ms before stopAll halts the recorder.
		if( voiceRecorder.isBusy() ) {
			try {
				voiceRecorder.cancelPlayback();
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		voiceRecorder.stopAll();
		// A recording still waiting in preview is cancelled through the recorder.
		if( currentMode.equals("preview")) {
			sendCommand("cancel");
		}
	}

	final void openComments( String nid ) {
		try {
			Uri uri = Uri.parse( blogUrl + "iui/wcmts.php?" + "nid=" + nid + "&uid=" + uid );
			Intent fetchIntent = new Intent( Intent.ACTION_VIEW, uri);
			startActivity( fetchIntent);
		} catch ( Exception e ) {

		}
	}

	public final void openUserProfile( String userId ) {
		BlogDetails fd = entryCache.get( userId );
		if( fd != null ) {
			Intent intent = new Intent( context, FFMUserProfile.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
			// The profile blog URL is built from the cached entry's date field, as handleIntent
			// does. Nothing happens when userId is not cached.
			String profileBlog = "http://" + fd.date + ".appsite.example/";
			Bundle b = new Bundle();
			b.putString( "uid", fd.id );
			b.putString( "unm", fd.title );
			b.putString( "blog", profileBlog );
			intent.putExtras( b );
			startActivity( intent );
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		voiceRecorder.initSpeex();
	}

	public final void showKeyboard() {
		try {
			if( FFMApp.hasUserSettings()) {
				postText.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
				mgr.toggleSoftInputFromWindow( postText.getApplicationWindowToken(),
						InputMethodManager.SHOW_FORCED,0);
			} else {
				Toast.makeText(context, "You are not signed in.", Toast.LENGTH_SHORT).show();
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * The recorder answers through commandHandler; nothing is sent while voiceRecorder is null.
	 */
	final void sendCommand( String command) {
		Message msg = Message.obtain(commandHandler);
		if( voiceRecorder != null) {
			voiceRecorder.sendCommand(msg, command );
		}
	}

	ProgressDialog progressDialog = null; 

	public final void sendComment() {
		if( !FFMApp.hasUserSettings()) {
			Toast.makeText(context, "You are not signed in.", Toast.LENGTH_SHORT).show();
		} else {
			try {
				commentText = postText.getText().toString();
				if (TextUtils.isEmpty(commentText)) {
					Toast.makeText(context, "Empty comment!", Toast.LENGTH_LONG).show(); 
				} else {
					// A non-null progressDialog means a send is in progress, so further taps start
					// no second CommentSender.
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(this);
						progressDialog.setMessage( "Sending Request" );
						progressDialog.setIndeterminate(true);
						progressDialog.setCancelable(true);
						progressDialog.show();
						new CommentSender(this).execute( "comment" ); 
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Activity that shows the photo center menu and keeps it in step with the stored login. initView
 * checks the saved credentials with a background request, builds the menu from integer ids, and
 * wires the header buttons. processCheck either saves the server's settings or clears the
 * credentials and swaps the Logout entry for Login. onResume and onActivityResult make the same
 * swap when the login state changes elsewhere, and onResume refreshes the snap message badge. The
 * static cookieTime is shared by every fetchPage call and is sent back with the next login check.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.GalleryPicker;
import com.RalsaRio.photos.ManagePhotos;
import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;
import com.RalsaRio.quickaction.QuickActionItem;
import com.RalsaRio.util.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class FFMPictureList extends MainActionListBar
{
  /**
   * Shared by both tasks: PictureListTask uses it for the progress dialog, and fetchSnapCount uses
   * it for the form post.
   */
  private ApiClient requestHelper = new ApiClient(this);
  /**
   * Static, so it outlives this activity instance; only the first initView in the process opens a
   * landing screen.
   */
  public static boolean firstRun = true;
  /**
   * Both maps are keyed by menu id and filled in the static block; menuItems holds the ids in
   * display order.
   */
  static final HashMap<Integer, String> menuTitles; static final HashMap<Integer, Integer> menuIcons;
  private ListView listView;
  ArrayList<Integer> menuItems;
  LibraryItemAdapter menuAdapter;
  /**
   * Holds the last "time" value taken from a response cookie and is appended to the login check
   * cookie; it is empty before any response sets it and after the server sends "deleted".
   */
  static String cookieTime="";
  boolean loaded=false;
  int textColor;
  private Integer bgColor;
  private Button messageButton;
  private ImageView cameraButton,profileButton;
  
  /**
   * execute must be given the page address first and the cookie header second.
   */
  private class PictureListTask extends AsyncTask<String, Void, String> {
	@Override
  	public void onPreExecute() {
    	requestHelper.showProgressDialog();
    }

    @Override
    public String doInBackground(String... urls) {
  	  String output = null;
      for (String url : urls) {
      	AppLog.debug("FFM","read json by url="+url);
        // Only the first address is fetched, because of the break; urls[1] is passed as the
        // cookie.
        output = fetchPage(url,urls[1]);
        break;
      }
      if(output!=null)AppLog.verbose("FFM","togetherlist::doInBackgrond:json output="+output);
    	return output;
    }

    @Override
    public void onPostExecute(String output) {
    	// Runs on the UI thread after initView has returned, so menuAdapter already exists when
    	// processCheck edits it.
    	FFMPictureList.this.loaded=true;
    	FFMPictureList.this.requestHelper.dismissProgressDialog();
    	FFMPictureList.this.processCheck(output);
    }
  }

  /**
   * Issues a GET, optionally with a Cookie header, and returns the body with every line ended by
   * "\r" (body "a\nb" gives "a\rb\r"); errors are only logged, so a failure returns whatever was
   * read, often "".
   */
  public static String fetchPage(String url, String cookie) {
	  String urlConn = "";
	  URL uri2;
	  HttpURLConnection conn2=null;
	  try {
		  uri2 = new URL(url);
		  conn2 = (HttpURLConnection)uri2.openConnection();
		  conn2.setDoInput(true);
		  conn2.setUseCaches(false);
		  conn2.setRequestProperty("Connection", "Keep-Alive");
		  if(cookie!=null)conn2.setRequestProperty("Cookie",cookie);
	      final BufferedReader reader = new BufferedReader(new InputStreamReader(conn2.getInputStream()));
	      String eachReq="";
	      while ((eachReq = reader.readLine()) != null) {
	        urlConn += eachReq+"\r";
	      }
	      final String setCookie = conn2.getHeaderField("set-cookie");
	      // Example: "time=12345; path=/" gives startEx just past "time=" and endEx at "; ", so
	      // cookieTime becomes "12345"; with no "; " after the value, substring throws, the
	      // generic catch logs it, and cookieTime keeps its old value.
	      if (!TextUtils.isEmpty(setCookie) && setCookie.indexOf("time=") >= 0) {
	    	  int startEx = setCookie.indexOf("time=")+5;
	    	  int endEx = setCookie.indexOf("; ", startEx);
			  cookieTime = setCookie.substring(startEx , endEx);
			  if (cookieTime.equals("deleted"))
				  cookieTime = "";
	      }
	 } catch (MalformedURLException e) {
	      AppLog.verbose("MalformedURLException",e.toString());
	 } catch (IOException e) {
	      AppLog.verbose("IOException",e.toString());
	 } catch (Exception e) {
	      AppLog.verbose("Exception",e.toString());
	 }
	// Runs after both success and caught failures, because every exception is handled above.
	if (conn2 != null) {
		conn2.disconnect();
	}
    return urlConn;
  }
  //snap messages fetch task 
  private class SnapMessageFetchTask extends AsyncTask<String, Void, String> {

    /**
     * Only started from onResume when user is non-null, which fetchSnapCount needs.
     */
    @Override
    public String doInBackground(String... urls) {

      String output = null;
      output = fetchSnapCount();
      return output;
    }

    @Override
    public void onPostExecute(String result) {
      try {
        int count = 0;
        // Expects {"status":"OK","n":count}; a null result, any other status, or a parse error all
        // show a count of 0.
        if (result != null) {
          String status = "";
          JSONObject jResult = new JSONObject(result);
          if (jResult.has("status")) {
            status = jResult.getString("status").trim();
          }
          if (status.equals("OK")) {
            count = jResult.getInt("n");
          }
        }
        showSnapCount(count);
      } catch (Exception e) {
        AppLog.verbose("snapmsglist fetch counter exception", e.toString());
        showSnapCount(0);
      }
    }

  }

  void showSnapCount(int snapMsgCnt) {
    AppLog.debug("FFM", "displaysnapcounter=" + snapMsgCnt);
    // 12 shows "9+" and 3 shows "3"; zero or less hides the badge.
    String cntStr = snapMsgCnt > 9 ? "9+" : String.valueOf(snapMsgCnt);

    if (snapMsgCnt > 0) {
      messageButton.setVisibility(View.VISIBLE);
      messageButton.setText(cntStr);
    } else
      messageButton.setVisibility(View.GONE);
  }

  // opens the photo manager in camera mode
  static void openCamera(FFMPictureList list) {
    // The user extras are added only when logged in; camera and manage are fixed values read by
    // ManagePhotos.
    Intent iCamera = new Intent(list.context, ManagePhotos.class);
    iCamera.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    Bundle bl = new Bundle();
    if (list.user != null) {
      bl.putString("user_id", list.user.sdir);
      bl.putString("hash_code", list.user.hash);
      bl.putString("pixUrl", list.user.pix);
    }
    bl.putInt("camera", 1);
    bl.putInt("manage", 4);
    iCamera.putExtras(bl);
    list.startActivity(iCamera);
  }

  /**
   * A missing login opens LoginActivity with request code 35, and onActivityResult calls this
   * method again after a successful login.
   */
  final void openSnapMessages() {
    if (user == null) {
      //show login form
      Intent iLogin = new Intent(context, LoginActivity.class);
      startActivityForResult(iLogin, 35);
    } else {
      Intent iMessage = new Intent(context, SnapMsgList.class);
      iMessage.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(iMessage);
    }
  }

  /**
   * Posts duid and json=1 with an empty cookie; a null user throws inside the try, and the method
   * returns null, which the task shows as 0.
   */
  final String fetchSnapCount() {
    String urlConn = null;
    String postUrl = null;
    try {
      postUrl = "http://mm4.photoapp.example/api/fetchSnapMsgCnt.php";
      AppLog.debug("FFM", "fetch counter=" + postUrl);
      Hashtable formArgs = new Hashtable();
      formArgs.put("duid", user.sdir);
      formArgs.put("json", String.valueOf(1));
      urlConn = requestHelper.postFormWithCookieRetry(postUrl, "", formArgs, false);
      if (urlConn != null)
        AppLog.debug("FFM", "fetch result=" + urlConn);
    } catch (Exception e) {
      AppLog.verbose("fetchstatus exception", e.toString());
    }
    return urlConn;
  }
  
  /**
   * Handles the login check reply: status OK stores the server settings, and anything else logs
   * the user out.
   */
  public final void processCheck(String json)
  {
	  if ((json == null)||(json.length()==0))
		  return;
	  try {
		  AppLog.debug("FFM","processcheck json="+json);
		  JSONObject jObject = new JSONObject(json);
		  String xStatus = null;
		  // A missing status becomes "", which takes the logout branch.
		  if(jObject.has("status"))xStatus = jObject.getString("status").trim();
		  else xStatus ="";
		  if((xStatus!=null)&&(xStatus.equals("OK"))) {
			  // getString throws if tone, pix, video, blog or n is absent; the outer catch then
			  // only logs, and nothing is committed.
			  String phoneTone = jObject.getString("tone");
			  String phonePix = jObject.getString("pix");
			  String phoneVideo = jObject.getString("video");
			  String blogServer = jObject.getString("blog");
			  String myBlogServer=null;
			  // Without "myblog" the value is built from blog and sdir: blog "B/" and sdir "42"
			  // give "B/iui/wblog.php?uid=42&".
			  if(jObject.has("myblog"))myBlogServer=jObject.getString("myblog");
			  else myBlogServer=blogServer+"iui/wblog.php?uid="+user.sdir+"&";
			  
			  String phoneNumber= jObject.getString("n");
			  SharedPreferences.Editor editor = getSharedPreferences("RalsaRio",Context.MODE_PRIVATE).edit();
			  if(blogServer!=null)editor.putString("blog", blogServer);
			  if(myBlogServer!=null)editor.putString("myblog", myBlogServer);
			  if(phoneTone!=null)editor.putString("tone", phoneTone);
			  if(phonePix!=null)editor.putString("pix", phonePix);
			  if(phoneVideo!=null)editor.putString("video", phoneVideo);
			  if(phoneNumber!=null)editor.putString("n", phoneNumber);
			  String payMode = "0";
			  if(jObject.has("confirmed"))payMode = jObject.getString("confirmed");
			  editor.putString("confirmed", payMode);
			  
			  // The commit must come before loadSettings so the app reloads the new values and no
			  // longer sees "phone".
			  editor.remove("phone");
			  editor.commit();
			  SharedPreferences settings  = getSharedPreferences("RalsaRio",MODE_PRIVATE);
			  FFMApp.loadSettings(settings);
		  } else {
			  // log out;
			  	AppLog.debug("FFM","Invalid login, set user to log out mode");
		    // Clearing sdir and h means the next initView finds no credentials and sends no check.
		    SharedPreferences.Editor editor = getSharedPreferences("RalsaRio",Context.MODE_PRIVATE).edit();
			editor.remove("sdir");
			editor.remove("h");
			editor.commit();
			user=null;
			FFMApp.getInstance().logout();
			// Swaps the Logout entry (9) for Login (8) so the menu matches the cleared user.
			menuAdapter.add(8);
			menuAdapter.remove(9);
			menuAdapter.notifyDataSetChanged();
			
			AppLog.debug("FFM","try to finish mulist");
			
		    // FFMPictureMulList is brought to the front with finish=1 in its extras.
		    Intent i = new Intent(context, FFMPictureMulList.class);
		    i.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    Bundle bl = new Bundle();
		    bl.putInt("finish",1);
		    i.putExtras(bl);
		    
		    startActivity(i);
		  }
	} catch (Exception e) { AppLog.verbose("ffmList:processCheck:Exception", e.toString());}
	  
	  return;
  }
  
  /**
   * Builds a two-item confirm popup from parallel arrays where index i pairs icon, title and
   * listener; the arrays must stay the same length and order, "no" to PictureListQuickActionClick
   * and "yes" to PictureListLogoutClick.
   */
  private void showLogoutMenu(View anchor) {


    ChatOptionsQuickAction qa = new ChatOptionsQuickAction(anchor);
    qa.useSubmenuLayout();

    int[] actionIDs = { R.drawable.menu_no, R.drawable.menu_yes };
    String actionNames[] = { "no", "yes" };
    View.OnClickListener qListeners[] = { 
    		new PictureListQuickActionClick(this, qa),
    		new PictureListLogoutClick(this, qa)
          
    };
    for (int i = 0; i < actionIDs.length; i++) {
      QuickActionItem xitem = new QuickActionItem();
      xitem.setTitle(actionNames[i]);
      xitem.setIcon(getResources().getDrawable(actionIDs[i]));
      xitem.setOnClickListener(qListeners[i]);
      qa.addItem(xitem);
    }

    qa.setAnimationMode(3);
    qa.setTitle("Want to logout?");
    qa.show();
  }  
  static {
    // Ids 8 and 9 are never shown together; menuItems holds one of them, chosen by login state.
    menuTitles = new HashMap();
    menuTitles.put(6, "Phone Gallery");
    menuTitles.put(11, "Wallpapers");
    menuTitles.put(12, "Animations");
    menuTitles.put(15, "New Photos");
    menuTitles.put(13, "Top Albums");
    menuTitles.put(16,"Leader Board");
    menuTitles.put(17,"Edit Gallery Photos");
    
    
    menuTitles.put(8, "Login");
    menuTitles.put(9, "Logout");
    
    
    menuIcons = new HashMap();
    menuIcons.put(6, R.drawable.ic_gallery);
    menuIcons.put(11, R.drawable.ic_wallpaper);
    menuIcons.put(12, R.drawable.ic_animate);
    menuIcons.put(15, R.drawable.ic_new);
    menuIcons.put(13, R.drawable.ic_album);
    menuIcons.put(16,R.drawable.ic_leader);
    menuIcons.put(17,R.drawable.ic_menu_wand);

    menuIcons.put(8, R.drawable.ic_login);
    menuIcons.put(9, R.drawable.ic_logout);
    
  }

  
  
  
  /**
   * Must run after context is set, because the intents it creates use context.
   */
  private void initView() {
	  AppLog.debug("FFM","ffmpicturelist init");
	  try{
		  user =FFMApp.getUserSettings(); 
		  if (user!=null) {
			  SharedPreferences settings = getSharedPreferences("RalsaRio",0);
			  String sdir = settings.getString("sdir", null);
			  String hash = settings.getString("h", null);
			  if ((sdir!=null)&&(hash!=null)) {
				  // With sdir "42", h "ab" and empty cookieTime this gives "sdir=42;h=ab;time=".
				  String urlCheck = "sdir="+sdir+";h="+hash+";time="+cookieTime;
				  //check this login info
				  String urlString  = "https://www.photoapp.example/iui/checkAppLogin.php";
				  
				  // The check runs in the background; processCheck later edits the menuAdapter
				  // created further down.
				  new PictureListTask().execute(urlString,urlCheck); // json
			  }
		  }

		  // A fresh list on every call, so onNewIntent rebuilds the menu instead of appending to
		  // it.
		  menuItems = new ArrayList();
		  menuItems.add(17);
		  menuItems.add(6);
		  menuItems.add(11);
		  menuItems.add(12);
		  menuItems.add(15);
		  menuItems.add(13);
		  
		  menuItems.add(16);
		  
	  	  // The last entry is Logout when a user is loaded and Login otherwise.
	  	  if (user!=null) {
	  		  menuItems.add(9);
	  	  } else  {
	  		  menuItems.add(8);
	  	  }
		  this.setContentView(R.layout.librarylist);
		  ApiClient.showAds(this);
		  
		  // Assumes chatroomLayout's parent is a RelativeLayout; a different parent throws
		  // ClassCastException, and the catch finishes the activity.
		  RelativeLayout viewParent = (RelativeLayout)((LinearLayout)this.findViewById(R.id.chatroomLayout)).getParent();
		    if ((viewParent != null))
		    	if (bgColor!=null) viewParent.setBackgroundColor(bgColor);
		  ((LinearLayout)findViewById(R.id.buttons)).setVisibility(View.VISIBLE);
		  ((TextView)findViewById(R.id.libraryTitle)).setText("Photo Center");
		  menuAdapter = new LibraryItemAdapter(this, this, menuItems);
		  setListAdapter(menuAdapter);
		  listView = getListView();
		  listView.setFocusableInTouchMode(true);
		    
		  
		  cameraButton = (ImageView) this.findViewById(R.id.cameraBtn);
	      profileButton = (ImageView) this.findViewById(R.id.profileBtn);
	      messageButton = (Button) this.findViewById(R.id.messageNum);
	      // The badge button and its FrameLayout get separate listeners, so both areas respond to
	      // taps.
	      messageButton.setOnClickListener(new PictureListPrimaryClick(this));
	      FrameLayout vgChatroomLayout = (FrameLayout)findViewById(R.id.snapMsg);
	      vgChatroomLayout.setOnClickListener(new PictureListSecondaryClick(this));
	      cameraButton.setOnClickListener(new PictureListActionClick(this));
	      profileButton.setOnClickListener(new PictureListProfileClick(this));
	  } catch (Exception e) {
	      AppLog.debug("FFM","init exception: "+e.toString());
    	  this.finish();
    	  return;
      } 
	  // A logged-in user lands on FFMPictureMulList and a guest on the popular WallpaperList, once
	  // per process.
	  if (firstRun) {
		  firstRun = false;
		  if(user!=null) {
			  Intent iml = new Intent(context,FFMPictureMulList.class);
			  startActivity(iml);
		  } else {
		      Intent i = new Intent(this, WallpaperList.class);
			    Bundle bl = new Bundle();
			    bl.putString("library_key", "PopSS");	        	
			    bl.putString("library_name", "Popular");
		        bl.putString("type","SS");
		        bl.putInt("manage",4);
		          
			    i.putExtras(bl);
			    startActivity(i);
		  }
	  }
	  
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Codes 33, 34 and 35 with RESULT_OK count as a successful login: the menu shows Logout and
    // user is reloaded before choosing where to go next.
    if (((requestCode == 34) ||(requestCode == 33)||(requestCode == 35))&& (resultCode == RESULT_OK)) {
    	menuAdapter.add(9);
    	menuAdapter.remove(8);
		menuAdapter.notifyDataSetChanged();
		user = FFMApp.getUserSettings();
		Intent i;
		Bundle bl = new Bundle();
		// 33 opens the user's private BlogAlbum; 35 continues to the snap messages; any other
		// accepted code opens the profile.
		if (requestCode == 33) {
			i = new Intent(context, BlogAlbum.class);
			bl.putString("user_id", user.sdir);
			bl.putString("hash_code", user.hash);
			bl.putString("item_type", "SS");
			bl.putBoolean("detail",false);
			bl.putBoolean("public",false);
			  
		  bl.putInt("source",6);
		} else if (requestCode==35){
		  // Returns early because openSnapMessages starts its own activity and i was never
		  // assigned.
		  openSnapMessages();
		  return;
		}
		else {
			i = new Intent(context, FFMUserProfile.class);
		i.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		bl.putString("uid",user.sdir);
		bl.putString("unm", user.name);
		bl.putString("blog",user.blog);
		}
		i.putExtras(bl);
		startActivity(i);
	}
	else if (user==null){
		// Any other result still rechecks the stored user, so a login finished elsewhere swaps
		// Login for Logout.
		user = FFMApp.getUserSettings();
		if (user!=null) {
	    	menuAdapter.remove(8);
	    	menuAdapter.add(9);
			menuAdapter.notifyDataSetChanged();
		}	
	}
  }



  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
}  

  
	/**
	 * Reads the saved background color, falling back to the sky color, and looks up its text color
	 * before initView builds the views; setupNavButtons comes after initView, which sets the
	 * content view.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);	
		AppLog.debug("FFM","ffmpicturelist oncreate");
		context = this;
		requestWindowFeature(1);
		SharedPreferences settings = getSharedPreferences("RalsaRio",MODE_PRIVATE);
		bgColor = settings.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
		textColor = (Integer) ApiClient.drawableByColor.get(bgColor);
		getIntent();
		initView();
		 setupNavButtons();
	}
  @Override
  protected void onListItemClick(ListView l, View v, int newposition, long id) {
	    Bundle bl;
	  

		    AppLog.verbose("FFM", "clickitem");
	        AppLog.debug("FFM", "clicked item pos="+menuTitles.get(menuItems.get(newposition)));
	        Intent i; 
			bl = new Bundle();
			switch ((Integer)menuItems.get(newposition)) {
			case 6: //phone gallery
		        i = new Intent(context, GalleryPicker.class);
				
		        if (user!=null) {
		            bl.putString("user_id",user.sdir);
		            bl.putString("hash_code",user.hash);
		    	  	bl.putString("pixUrl", user.pix);
		    	  	
		        }
		        i.putExtras(bl);
				startActivity(i);
				break;
				
			case 11:
			    i = new Intent(this, WallpaperList.class);
			    bl = new Bundle();
	            i.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    bl.putString("library_key", "Tags");	        	
			    bl.putString("library_name", "Wallpapers");
		        bl.putString("type","SS");
		        bl.putInt("manage",4);
		          
			    i.putExtras(bl);
			    startActivity(i);
				break;
			case 14: //featured photos
			    i = new Intent(this, WallpaperList.class);
			    bl = new Bundle();
	            i.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    bl.putString("library_key", "FeatureSS");	        	
			    bl.putString("library_name", "Featured");
		        bl.putString("type","SS");
		        bl.putInt("manage",4);
		          
			    i.putExtras(bl);
			    startActivity(i);
			    
			    break;
			case 12: //animations
		        i = new Intent(context, MediaLibrary.class);
		        i.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        bl.putString("type", "SS");
		        bl.putString("key","240x320AA");
			    bl.putString("title", "Animations");
		        i.putExtras(bl);
		        startActivity(i);
				break;
			case 13: //top albums
		        i = new Intent(context, MediaLibrary.class);
		        i.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        bl.putString("type", "SS");
		        bl.putString("key","Album");
			    bl.putString("title", "Top Albums");
		        i.putExtras(bl);
		        startActivity(i);
			
			    
				
				break;
			case 15:  //new photos
			    i = new Intent(this, WallpaperList.class);
			    bl = new Bundle();
	            i.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    bl.putString("library_key", "NewSS");	        	
			    bl.putString("library_name", "New Photos");
		        bl.putString("type","SS");
		        bl.putInt("manage",4);
		          
			    i.putExtras(bl);
			    startActivity(i);

				break;
			case 16: //leader board
		        i = new Intent(context, LeaderList.class);
	            i.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        startActivity(i);
				break;
			case 17:  //edit photo
				i = new Intent(context, ManagePhotos.class);
	            i.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	            bl.putString("windowTitle","Photos");
				bl.putInt("manage",3);
				bl.putInt("edit",1);
				i.putExtras(bl);
				startActivity(i);
				
				break;
			
			case 8:
			    // Login opens only when no user is loaded, and Logout asks for confirmation only
			    // when one is.
			    if (user == null) {
			        i = new Intent(context, LoginActivity.class);
			        i.putExtras(bl);
			        startActivity(i);
			    }
			    break;
			case 9:
				if (user!=null) {
		    		showLogoutMenu(v);
		    	}
				break;
				
			default: break;
			}
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
    // Re-runs initView, which rebuilds the menu and rechecks the login; firstRun is already false
    // by then, so no landing screen opens.
    super.onNewIntent(intent);
	AppLog.debug("FFM","ffmpicturelist onnewintent");
    initView();
  }
  
  

  @Override
  protected void onResume() {
	super.onResume();
	// Compares the field with the app's current user and swaps the Login or Logout entry only when
	// the state has changed.
	UserSession tmpUser = FFMApp.getUserSettings();
	if((user==null)&&(tmpUser !=null)) {
		user = tmpUser;
		menuAdapter.remove(8);
    	menuAdapter.add(9);
		menuAdapter.notifyDataSetChanged();
	} else if ((user!=null)&&(tmpUser==null)) {
		user = tmpUser;
    	menuAdapter.remove(9);
    	menuAdapter.add(8);
		menuAdapter.notifyDataSetChanged();
	}
	// Guests get a hidden badge without a request, because fetchSnapCount needs user.sdir.
	if (user != null)
	  new SnapMessageFetchTask().execute();
    else
      showSnapCount(0);
  }
  
}

/*
 * An activity that lists the items of one category. onCreate reads the category key, title and
 * item type from the intent extras, recreates the shared static lists, applies the saved
 * background color, builds the adapter over items and starts an AlbumListTask. fetchItems posts
 * the category key and current page through ApiClient and returns the raw response. A row click
 * opens BlogAlbum for a result, using the album id, user id and user name stored at that row.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlbumCat extends MainActionListBar {
 	 int bgColorIndex;Integer bgColor;
 	 ApiClient loader = new ApiClient(this);
     LinearLayout fetchingLayout;
     ImageView fetchWheel;
	 private String categoryKey;
     AlbumCatAdapter adapter;
     TextView titleView;
	 String title;
	 private String itemType;
	 /**
	  * These are static parallel lists indexed by row position. onListItemClick reads albumIds,
	  * userIds and userNames at the same index, so the lists must stay aligned with items. Being
	  * static, they are shared by every instance and replaced on each onCreate.
	  */
	 static ArrayList albumIds;
	 static ArrayList items;
	 static ArrayList userIds;
	 static ArrayList thumbUrls;
	 static ArrayList userNames;

     public static String typeSs = "SS";
     public static String typeRt = "RT";
     public static String typeVd = "VD";
     public static String typeTags = "Tags";
     public final String fetchItems() {
     	Hashtable query = new Hashtable();
     	query.put("c", this.categoryKey);
     	// Page numbers start at 1 and are sent as text with the key c.
     	query.put("p", String.valueOf(pageNumber));
    	String url = "http://www.photoshare.example/api/fetchcategoryItemList1.php";
    	// A null response is passed on to the caller unchanged.
    	String res = loader.postFormWithCookieRetry(url,"",query,false);
    	return res;
     }
     public int pageSize = 33;
     int pageNumber = 1;
     int loadedCount=0,totalCount=0;
     @Override
     protected void onCreate(android.os.Bundle icicle) {
         super.onCreate(icicle);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         Bundle extras = getIntent().getExtras();
         if(extras != null){
        	this.categoryKey = extras.getString("key");
        	this.title = extras.getString("name");
        	this.itemType = extras.getString("type");
         }else{
        	 finish();
         }
         // The lists are recreated before the adapter is built, so the adapter wraps this new
         // items list.
         albumIds = new ArrayList();
       	 items = new ArrayList();
      	 userIds = new ArrayList();
      	 thumbUrls = new ArrayList();
       	 userNames = new ArrayList();
         SharedPreferences spref = getSharedPreferences("RalsaRio",0);
	      bgColor = spref.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
	      // The saved color must be a key of drawableByColor, because the lookup result is unboxed
	      // to an int.
	      bgColorIndex = (Integer) ApiClient.drawableByColor.get(bgColor);
		// If inflating the layout or showing ads throws, the activity shuts down and skips the
		// rest of its setup.
		try {
			setContentView(R.layout.albumcatlist);
			ApiClient.showAds(this);
		} catch (Exception ex) {
			super.onDestroy();
			finish();
			return;
		}
         
         // These views are looked up only after setContentView has succeeded.
         fetchingLayout = (LinearLayout)findViewById(R.id.fetchingLayout);
         fetchWheel = (ImageView)findViewById(R.id.fetchWheel);
         titleView = (TextView)findViewById(R.id.libraryTitle);
         titleView.setText(title);
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		if(mainLayout!=null) {
			if (bgColor != null) {
				mainLayout.setBackgroundColor(bgColor);
			}
		}
    	 adapter = new AlbumCatAdapter(this,this,items);
        setListAdapter(adapter);
        this.context = this;
		this.setupNavButtons();
        this.getListView().setFocusableInTouchMode(true);
		// The list is filled in the background after the adapter is attached.
		new AlbumListTask(this, (byte) 0).execute();
		
    }
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	 // The position indexes straight into the static lists, so it must not exceed what has
    	 // been loaded into them.
    	 String albumId = (String) this.albumIds.get(position);
    	 String userId = (String) this.userIds.get(position);
    	 String userName = (String) this.userNames.get(position);
    	 Intent i = new Intent(this,BlogAlbum.class);
    	 Bundle extras = new Bundle();
		 extras.putString("uid", userId);
		 extras.putString("uname", userName);
		 extras.putString("aid", albumId);
		 extras.putString("item_type", this.itemType);
		 extras.putBoolean("detail",false);	
		 extras.putBoolean("public", true);
		 extras.putInt("source", 6);
		 i.putExtras(extras);																  
		 // The BlogAlbum result is returned here under request code 6.
		 startActivityForResult(i, 6);
    }

}

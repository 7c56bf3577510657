/*
 * Shares one item with up to 20 friends as a private message. onCreate needs stored user settings
 * and a parcelable item in the extras. For type "SS" it shows either an animated GIF, from cache
 * or via SendFFMPMMDownloadTask, or a thumbnail, from cache or fetched through imageCache with
 * messageHandler. openFriendPicker starts FriendListGroupList with request code 12, and
 * onActivityResult turns the returned ids into names through dataStore. recipientIds and
 * recipientNames are parallel lists that must stay aligned; refreshRecipientSpans turns them into
 * chip images in the "To:" field and into the joined lists that onClick sends through
 * SendFFMPMMSendTask. handleSendResult then shows the outcome.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.object.ClickableIdSpan;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;
import com.RalsaRio.quickaction.QuickActionItem;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.StringUtils;
import com.RalsaRio.util.ToastHelper;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class SendFFMPMM extends Activity implements View.OnClickListener {
    public static String defaultText = "";
    private EditText recipientField;
	private EditText messageField;
    private Button sendButton;
    private String profileName;
    private String sessionHash;  
    private PersistentGIFView greetingAnimation;
    PersistentGIFView photoAnimation;
    private LayoutInflater inflater;
    ScrollView scroller;
    
    private BlogItem item;
    private String mediaType;
    private String thumbUrl;
    private String photoUrl;
    
    private String privacy;
    /**
     * Copied from the BlogItem extra in onCreate; itemId and itemUrl are what the send task
     * receives along with the recipients and message.
     */
    private String itemId, itemUrl, itemName;

    LinearLayout shareSendLayout;
    CheckBox shareCheckBox;
   
	Context context;
	String lastRecipientText;
	boolean isLoading;
	public UserSession currentUser;

	View addReceiverView;
	TextView titleView;
	String userId;
	/**
	 * Shared singleton cache from which onActivityResult looks up friend names by id.
	 */
	EntryCache dataStore; 
	/**
	 * The message layouts are inflated without a parent; only photoLayout is attached to
	 * mediaBlock, and only for "SS" items.
	 */
	LinearLayout mediaBlock, photoLayout,audioLayout,albumLayout,greetingLayout;
	ImageCache imageCache;
    /**
     * recipientIds and recipientNames are parallel: index i in one always belongs with index i in
     * the other, and every add or remove touches both.
     */
    ArrayList pendingRecipients = new ArrayList();
    ArrayList recipientIds = new ArrayList(); 
    ArrayList recipientNames = new ArrayList();  
    /**
     * Rebuilt by refreshRecipientSpans: ids joined by "," and names by ", ". onClick sends the id
     * list and the success text shows the name list.
     */
    private String recipientNameList = "";    
    private String recipientIdList = "";

    String ownerKey = null; 
    ApiClient mediaHelper = new ApiClient(this);
    boolean actionPending = false;
    View.OnClickListener addAttachmentListener = null;
    View.OnClickListener mediaClickListener = null;
    /**
     * Does work only when at least one recipient exists, and at most 20 are drawn (a toast warns
     * when more are present). Each name becomes a bitmap chip held by an ImageSpan, and a
     * ClickableIdSpan on the same range carries the index for removal.
     */
    private void refreshRecipientSpans() { 
        if (recipientIds != null && recipientIds.size() > 0) {
        // if hidden then need to show
        if (recipientField.getVisibility()!= View.VISIBLE)
        	recipientField.setVisibility(View.VISIBLE);
        int size = recipientIds.size();
        
        String recplist = "";
        
        final int MAX_RECIPIENTS = 20;
        if(size > MAX_RECIPIENTS){
        	size = MAX_RECIPIENTS;
        	Toast.makeText(context, "Only "+String.valueOf(MAX_RECIPIENTS)+" can be added.", Toast.LENGTH_LONG).show();
        }
        SpannableStringBuilder value = new SpannableStringBuilder(
                "");

        int start = 0;
        recipientField.setText("To:");

        // Each chip covers the name plus its comma, with the trailing space left plain. For "Ann"
        // then "Bo": i=0 spans 0..4 ("Ann,"), start moves to 5; i=1 spans 5..8 ("Bo,").
        for (int i=0; i < size; i++) {
            String recipString;
        	// Each name is passed through StringUtils.sanitizeName with a limit of 10 before
        	// drawing.
        	recipString = StringUtils.sanitizeName((String)recipientNames.get(i),10);
        	AppLog.debug("PXH","add span i="+i+", name="+recipString );
            int length = recipString.length();
            value.append(recipString+", ");
            int end = start + length + 1;
           
            recplist += recipString+", ";
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
    		
    		float density = ImageCache.density;
    		
    		// Converts dp to pixels with rounding; at density 2 the padding is 120 x 60 px and the
    		// text size 40 px.
    		int fixedWidth = (int)(60 * density + 0.5f);
    		int fixedHeight = (int)(30 * density + 0.5f);
    		paint.setTextSize((int)(20 * density + 0.5f));
    	
    		Rect textBound = new Rect();
    		paint.getTextBounds(recipString, 0, recipString.length(), textBound);
    		// The chip is the measured text size plus the fixed padding, and the nine-patch
    		// background is stretched over the full bitmap.
    		Bitmap bitmap = Bitmap.createBitmap(textBound.width()+fixedWidth, textBound.height()+fixedHeight, Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(bitmap);
    		
    		NinePatchDrawable npd = (NinePatchDrawable)getResources().getDrawable(R.drawable.recipient_view_bg);
    		npd.setBounds(0,0,textBound.width()+fixedWidth, textBound.height()+fixedHeight);
    		npd.draw(canvas);
    		
    		// Left inset and the baseline's distance from the bottom are both 17 dp; at density 2
    		// the text starts 34 px in, with its baseline 34 px above the bottom edge.
    		int x = (int)(17 * density + 0.5f);
    		int y = bitmap.getHeight() - x;
    		canvas.drawText(recipString, x, y, paint);
            

            ImageSpan imageSpan = new ImageSpan(bitmap);
            value.setSpan(imageSpan,start,  end,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            ClickableIdSpan ce = new SendFFMPMMRemoveContactSpan( this, recipString,  i,  imageSpan,   start,   end);
            ce.setSpanIndex(i);
            value.setSpan(ce,start,  end,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next chip starts where the plain-text list ends, which keeps the span offsets in
            // step with the appended text.
            start = recplist.length();
            if (i==0) {
            	recipientIdList = (String)recipientIds.get(i);
                recipientNameList = (String)recipientNames.get(i);
            	
            }
            else {
            	recipientIdList += (","+(String)recipientIds.get(i));                
                recipientNameList += (", "+(String)recipientNames.get(i));
            	
            }
        	
        }
        recipientField.setMovementMethod(LinkMovementMethod.getInstance());
        recipientField.setText(value);
        // Places the cursor after the last chip.
        recipientField.setSelection(start);
        }
        // On API levels below 11 the field is disabled, as it is in onCreate.
        if(sdkVersion < 11){ //disable scroll for 10 or below version
        	recipientField.setEnabled(false);
        	recipientField.setSelected(false);
        }

    }

    /**
     * Removes the same index from both lists so that they stay aligned, then rebuilds the field
     * from what remains; an index out of range throws.
     */
    public final void removeRecipient(int index) {
    	 
    	recipientIds.remove(index);
    	recipientNames.remove(index);
    	lastRecipientText = "";
    	recipientField.setText("");
    	refreshRecipientSpans();

    }
    /**
     * Placeholder level until onCreate parses Build.VERSION.SDK.
     */
    private int sdkVersion = 6;
    /**
     * Decodes the cached thumbnail for thumbUrl into the album image for "VD" items and into the
     * photo view otherwise. A missing buffer or a failed decode is caught and logged with the
     * holder's count.
     */
    protected final void handleImageMessage(Message message) {        
        SendFFMPMMHolder holder = (SendFFMPMMHolder) message.obj;
    	 
        try {
             
        	byte[] imageBuff =  imageCache.getBytes(thumbUrl);
    		Bitmap bitmap = 
                BitmapFactory.decodeByteArray(imageBuff, 0,
                    imageBuff.length);
    		
        	if (mediaType.equals("VD")) {
    	        ImageView iv = (ImageView)albumLayout.findViewById(R.id.albumImage);
   		    	iv.setImageBitmap(bitmap);
   			 
        	}
        	else {
		    	ImageView iv = (ImageView)photoLayout.findViewById(R.id.msgphoto);
			    iv.setImageBitmap(bitmap);
			 
        	}
        } catch (Exception e) {
        	AppLog.verbose("postimg pos="+holder.count, "Error");
	        
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without user settings the activity still must call super.onCreate before finishing.
        if(!FFMApp.hasUserSettings()){
        	super.onCreate(savedInstanceState);
        	finish();
        }else{
        	currentUser = FFMApp.getUserSettings();
            if (currentUser!= null){        	
		        userId = currentUser.sdir;
		        sessionHash = currentUser.hash;
		        profileName = currentUser.name;
	        	ownerKey = currentUser.cookie;
            }
	        context = this;
	        super.onCreate(savedInstanceState);
	        
	
	        // The shared caches are created on first use and reused afterwards.
	        if (EntryCache.getInstance() == null)
	        	EntryCache.init();
	  	    dataStore = EntryCache.getInstance();
	    
	        if (ImageCache.getInstance()==null) 	        
	        	ImageCache.init(this);
	        imageCache = ImageCache.getInstance();
	   	            
	        sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	        
	        // Must precede setContentView.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        setContentView(R.layout.send_ffm_pmm);

	        shareSendLayout = (LinearLayout)findViewById(R.id.shareSend);
	        recipientField = (EditText)  findViewById(R.id.shareto);
	        if(sdkVersion < 11){ //disable scroll for 10 or below
	        	recipientField.setEnabled(false);
	        	recipientField.setSelected(false);
	        }
	        titleView = (TextView)  findViewById(R.id.shareTitle);
	        titleView.setText("Share with Friends");
	        shareCheckBox = (CheckBox)  findViewById(R.id.shareCheckBox);
	        
	        addReceiverView = (View)findViewById(R.id.addReceiver);
	        addReceiverView.setOnClickListener(new SendFFMPMMSendAllClickListener(this));
	        sendButton = (Button) findViewById(R.id.send);
	        sendButton.setOnClickListener(this);
	        messageField = (EditText) findViewById(R.id.message);
	        
	        mediaBlock = (LinearLayout) findViewById(R.id.mediablock);
	        
	        
	    	inflater = (LayoutInflater) 
	        getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	        photoLayout = (LinearLayout)inflater.inflate(R.layout.message_photo, null);
	        audioLayout = (LinearLayout)inflater.inflate(R.layout.message_audio, null);
	        
	        greetingLayout = (LinearLayout)inflater.inflate(R.layout.message_greeting, null);
	         
	          
		    greetingAnimation = (PersistentGIFView) greetingLayout.findViewById(R.id.msganimation);
		    photoAnimation = (PersistentGIFView) photoLayout.findViewById(R.id.msganimation);
	        
	        scroller = (ScrollView)findViewById(R.id.scroller);
	        
	        progressBarLayout = findViewById(R.id.progressBarLL);
	    	progressBar = (ProgressBar)findViewById(R.id.pg_processing_large);
	        ApiClient.showAds(this);	 
	      

	        Bundle extras = getIntent().getExtras();
	        // A missing item finishes the activity and returns immediately; missing extras finish
	        // it through the outer else.
	        if (extras!= null) {
	        	item = (BlogItem)extras.getParcelable("item");        
	        	if (item != null) {
       
	        		thumbUrl = item.thumbUrl;
	        		photoUrl =  item.imageUrl;
	        		itemId = item.id;
	        		itemUrl = item.iuiUrl;
	        		itemName = item.name;
	        		mediaType = item.type;
        	        privacy = item.privacy;
	        		// Non-public items hide the share section; a null privacy keeps it shown.
	        		if (privacy != null && !privacy.equals("PUBLIC")) {
	        			shareSendLayout.setVisibility(View.GONE);
	        			 
	        		}
	        		 

	        	} else {
	        		finish();
	        		return;
	        	}
		        AppLog.debug("PXH", "thumb="+thumbUrl+", item_id="+itemId+", item_nm="+itemName);
			    
		        if (mediaType.equals( "SS")) {
		    	    // Removing first keeps addView from failing when photoLayout already has a
		    	    // parent.
		    	    mediaBlock.removeView(photoLayout);
		    	    mediaBlock.addView(photoLayout);
		        
		    		Boolean isAnimate = mediaHelper.isGifUrl(photoUrl);
		     		// GIF path: the static image is hidden and the animation view shown. Cached
		     		// bytes feed it directly; otherwise a download starts, a spinner drawable is
		     		// shown and SendFFMPMMAnimationRunnable is posted 50 ms later.
		     		if (isAnimate) {
		     			
		     			ImageView msgphoto = (ImageView)findViewById(R.id.msgphoto);
		     			msgphoto.setVisibility(View.GONE);
		     			photoAnimation.stopDecoding();
		     			photoAnimation.setVisibility(View.VISIBLE);
	
		     			
		     			byte [] imageBuff = imageCache.getBytes(photoUrl);
		     			
		     			if (imageBuff != null) {
		     				photoAnimation.setSource(imageBuff); 
		     			}
		     			else {
		     				new SendFFMPMMDownloadTask(this).execute(photoUrl);
		
		    		     	
		     				photoAnimation.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		    		            
		     				photoAnimation.setImageResource(R.drawable.wheel_anim48);
		     		    
		     				photoAnimation
		     		            .postDelayed(
		     		                new SendFFMPMMAnimationRunnable(
		     		                		SendFFMPMM.this), 50);
		     			}
		
		     		}
		     		else {
		     			byte[] photoByteString = imageCache.getBytes(thumbUrl);
			    		// No cached thumbnail: the progress bar is shown and imageCache.fetchImage
			    		// is given a message from messageHandler, with a holder labelled by the
			    		// URL.
			    		if (photoByteString == null) {				    
				    		String url = thumbUrl;
				    		progressBarLayout.setVisibility(View.VISIBLE);				    		
				    		progressBar.setVisibility(View.VISIBLE);	
				    		
				    	  	  
				    		Message message = Message.obtain(messageHandler);
				    		SendFFMPMMHolder holder = new SendFFMPMMHolder(this);
				    		holder.label = url;
				    		 
				    		message.obj = holder;
				    		 
				    		imageCache.fetchImage(url, url ,message);
				    		
				    	}
				    	else {
				    		Bitmap bitmap = 
				                    BitmapFactory.decodeByteArray(photoByteString, 0,
				                            photoByteString.length); 				    	    
			    	    	ImageView msgphoto = (ImageView)findViewById(R.id.msgphoto);
					    	msgphoto.setImageBitmap(bitmap);
					       
				    	}
		     		}
	    	    // Posting defers the scroll until after the new views have been laid out.
	    	    scroller.post(new SendFFMPMMScrollToBottomRunnable(this));
		       }
    
	        }
	        else
	            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Just call out to the super method
        super.onConfigurationChanged(newConfig);

    }
    /**
     * Removes both spans and then deletes their characters from start to end; the recipient lists
     * are left unchanged.
     */
    public final void removeRecipientSpan(ImageSpan imageSpan, ClickableIdSpan imageSpan2,  int start,int end ) {
        Editable text = recipientField.getText();
        text.removeSpan(imageSpan);
        text.removeSpan(imageSpan2);
        text.delete(start, end);
    
    }
    /**
     * Shows a two-entry quick action titled with the name. Index 0 ("no") only dismisses; index 1
     * ("yes") gets the span positions and pos. A negative pos is read from the anchor's tag, which
     * must then be an Integer.
     */
    public final void showRecipientMenu(View anchor,String text, int pos, ImageSpan imageSpan, ClickableIdSpan imageSpan2, int start, int end) {
        		
        final ChatOptionsQuickAction menu = new ChatOptionsQuickAction(anchor);
        menu.useSubmenuLayout();
       
        menu.setTitle(text);
        if (pos < 0) {
            pos =  ((Integer)anchor.getTag()).intValue();
        }


        // icons, names and clickListener are parallel arrays, so all three must keep the same
        // length and order.
        int [] icons = new int [] { R.drawable.menu_no, R.drawable.menu_yes };
       
        String [] names = new String [] { "no","yes" };
        View.OnClickListener[] clickListener = new View.OnClickListener[] {
      		  new SendFFMPMMDismissClickListener(this, menu),
        new SendFFMPMMSpanClickListener(this, menu,imageSpan,imageSpan2,start,end,pos),
    };

        for (int i = 0; i < icons.length; i++) {
            QuickActionItem item = new QuickActionItem();
            item.setTitle(names[i]);
            item.setIcon(getResources().getDrawable(icons[i]));
            item.setOnClickListener(clickListener[i]);
            menu.addItem(item);
        }
        menu.setAnimationMode(2);
        menu.show();
    }
    
    ProgressBar progressBar;
    View progressBarLayout;

 	/**
 	 * Refuses when the user is not signed in or 20 recipients are already chosen. Otherwise it
 	 * passes the session, the key text and the current ids (only when there are some) to
 	 * FriendListGroupList.
 	 */
 	final void openFriendPicker(String title, String userId,  String extraText) {
        try {
        	if(!FFMApp.hasUserSettings()){
        		Toast.makeText(this,"You are not signed in.",Toast.LENGTH_SHORT).show();
        	}else 

    		if(recipientIds!= null && recipientIds.size()>= 20) {

         		ToastHelper.showToast(context,
        					"Only 20 friends can be selected at a time!");  
        		
        	}
        	else {

                Intent friendPickerActivity = new Intent(this, FriendListGroupList.class);
            	Bundle bundle = new Bundle();
                bundle.putString("action",title);
                bundle.putString("user_id", userId);
                bundle.putString("hash_code", sessionHash);
                bundle.putBoolean("online", true);
                bundle.putBoolean("refresh", true);                	
             	           
                bundle.putString("key", extraText);
                
                bundle.putInt("addedCount",recipientIds.size()); 
                if (recipientIds.size() > 0)
                	bundle.putStringArrayList("addedIDList", recipientIds);
                friendPickerActivity.putExtras(bundle);
                  
                // Request code 12 must match the check in onActivityResult.
                startActivityForResult(friendPickerActivity, 12);              
        	}
        	
        } catch (Exception e) {
        	e.printStackTrace();
        } 
    
    }
 	
 	
 	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only code 12 with RESULT_OK; anything else goes to super.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            	Bundle b = data.getExtras();
            	ArrayList <String> lst = b.getStringArrayList("lst");
            	BlogDetails bDetail;
            	if (lst!= null) {
            	    for (int i = 0; i < lst.size(); i++){   
            	    	 
            	        // Each returned id is skipped if dataStore lacks it, its sanitized title
            	        // is empty, it is already chosen, or 20 are already held. With 18 held and
            	        // four new ids returned, only the first two are added.
            	        bDetail = dataStore.get(lst.get(i));
            	    	String name = bDetail != null ? StringUtils.sanitizeDisplayName(bDetail.title) : null;
            	       if (bDetail != null && !TextUtils.isEmpty(name)){
            			    if (!recipientIds.contains(lst.get(i)) && recipientIds.size() < 20) {	// not added yet, add
            			    	recipientIds.add(lst.get(i) );
            			    	recipientNames.add(name);
            			    }
            			} 
            			
            		}
            		isLoading = false;
            		refreshRecipientSpans();	
            	}
        }            
        else
        	super.onActivityResult(requestCode, resultCode, data);
    	
    }
 
   
	@Override
	public void onClick(View v) {
		// Disabled views are ignored.
		if (!v.isEnabled()) return;

	    switch (v.getId()) {
		    case R.id.send:
		    	// Sends only with 1 to 20 recipients, using the id list built by the last
		    	// refreshRecipientSpans call.
		    	if (recipientIds != null && recipientIds.size()>0 && recipientIds.size() <=20)
		    	    new SendFFMPMMSendTask(this).execute(recipientIdList, itemId,  itemUrl,  messageField.getText().toString());
		    	  break;
	    }

	}
	
	 
	 /**
	  * A trimmed reply starting with "OK" replaces the form with a confirmation text and a
	  * medium-rectangle ad view, and hides the keyboard. Any other reply is shown as a toast. A
	  * null reply throws inside the try and is only logged.
	  */
	 public final void handleSendResult(String result) {
	        String title;
	        try {
	            result = result.trim();

	        	
	    		if (result.startsWith("OK")) {
	    			title = "PMM has been sent to "+recipientNameList;
	    			shareSendLayout.setVisibility(View.GONE);
	    			scroller.setVisibility(View.GONE);
	    			LinearLayout buttonBlock = (LinearLayout) findViewById(R.id.LinearLayout03);
	    			buttonBlock.setVisibility(View.GONE);
	    			TextView msgText = (TextView) findViewById(R.id.msg_text);
	    			msgText.setVisibility(View.VISIBLE);
	    			msgText.setText(title);
	    			String CodeFFMAdm = getResources().getString(R.string.ffm_admob_300x250b);
	    			AdView adView =  
	    		        new AdView(this, AdSize.IAB_MRECT, CodeFFMAdm);
	    			LinearLayout amdobLayout = (LinearLayout) findViewById(R.id.ffmAdLayout);
	    			amdobLayout.setVisibility(View.VISIBLE);
	    			amdobLayout.addView(adView);
	    			adView.loadAd(new AdRequest());

	    			InputMethodManager keyboard = (InputMethodManager)
	    		    getSystemService(Context.INPUT_METHOD_SERVICE);
	    			keyboard.hideSoftInputFromWindow(messageField.getWindowToken(), 0);
	    		
	    		} 
	    		else {	    			
	    			
	    			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	    		}    		 
	        } catch (Exception e) {
				 
	        	AppLog.verbose("Exception", "PMMList, processSendPMMTask:e="+e.toString());

	        }       
	    }

	/**
	 * Created once with this activity; onCreate hands it to imageCache.fetchImage inside the
	 * thumbnail request message.
	 */
	final Handler messageHandler = new SendFFMPMMHandler(this);

}

/*
 * Shows a popup with one row per recipient, each offering a text box with a send button and a
 * voice record button for posting a talk message. Callers add QuickActionItems, whose title is the
 * user name and whose tag is the user id, and then call show, which builds the rows and places the
 * popup. Each row built overwrites the shared fields messageText, recordButton, statusIcon,
 * userId, userName and signature, so a listener that needs its own row's values copies them when
 * it is constructed.
 */
package com.RalsaRio.quickaction;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.object.TalkApi;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.voice.VoiceRecorder;

import java.util.ArrayList;

/**
 * Popup that lists recipients, each with a text field, a send button and a
 * voice recording button for posting a talk message.
 */
public final class TalkPopup extends QuickAction {
	
	Button recordButton;
	EditText messageText;
	ImageView statusIcon;
	String userId, userName, signature;
	final Context context;
	/**
	 * Target of the Messages given to the recorder; MessageHandler toasts when arg1 is positive
	 * and dismisses this popup.
	 */
	final Handler handler = new MessageHandler(this);
	
	private ArrayList items = new ArrayList();
    private final View popupView;
    private ViewGroup itemsContainer;
    private ScrollView scroller;
    private final LayoutInflater inflater;
    private int animationStyle;
    /**
     * Cached user settings; sdir and hash are passed to pairKey and startRecording.
     */
    UserSession appConfig;
    VoiceRecorder voiceRecorder;
    
	public TalkPopup(final View anchor) {
		super(anchor);        
		context = anchor.getContext();
        inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = (ViewGroup) inflater.inflate(R.layout.talk_popup, null);  
        setContentView(popupView);
        itemsContainer = (ViewGroup) popupView.findViewById(R.id.tracks);
        scroller = (ScrollView) popupView.findViewById(R.id.scroller);
        animationStyle = 5;
        appConfig = FFMApp.userSettingsCache;
        
        // The recorder is shared: it is created only when no instance exists, but initSpeex runs
        // for every popup built.
        if(VoiceRecorder.getInstance()==null)VoiceRecorder.init(context);
        voiceRecorder = VoiceRecorder.getInstance();
        voiceRecorder.initSpeex();
	}

	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or bottom of
	 * anchor view.
	 * 
	 */
	public final void show () {
		// Must follow every addItem call, since rows are built here from items; each call appends
		// another row per item to itemsContainer.
		prepare();
				
		int xPos, yPos;
		
		int[] location = new int[2];
		
		anchor.getLocationOnScreen(location);
		
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] 
		                    + anchor.getHeight());
		
		//populate items in this quickaction
		populateItems();
		
		//set return size dynamically
		popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		int rootWidth 	= ViewGroup.LayoutParams.WRAP_CONTENT;  
		int rootHeight 	= ViewGroup.LayoutParams.WRAP_CONTENT;

		popupView.measure(rootWidth, rootHeight);
		int measuredH =  popupView.getMeasuredHeight();
		int measuredW =  popupView.getMeasuredWidth();
		//automatically get X coord of popup (top left)
		int width = windowManager.getDefaultDisplay().getWidth();
		windowManager.getDefaultDisplay().getHeight();
		xPos = (width - measuredW)/2;
		// The popup is centred horizontally, for example screen width 480 and popup width 400 give
		// xPos 40; yPos starts at 60 pixels, not scaled by density.
		yPos	= 60;

		// The popup stays at the top only when its height fits above the anchor: with anchor top
		// 300, height 250 keeps yPos 60, while height 350 moves it to the anchor's bottom.
		boolean onTop	= (measuredH > anchorRect.top) ? false : true;				

		if (!onTop) { 		
			yPos 	= anchorRect.bottom;
			anchorRect.centerX();
			showAnimation(false);
		} else {
			anchorRect.centerX();
			showAnimation(true);
		}
		
		popupWindow.showAt(anchor, xPos, yPos);		
	}

	/**
	 * Sets the show animation depending on whether the popup opens above the anchor.
	 * 
	 * @param onTop true if the popup is shown above the anchor view
	 */
	private void showAnimation(boolean onTop) {
		// The constructor sets style 5, which picks the same right-hand animations as style 2; a
		// value outside 1 to 5 leaves the animation unchanged.
		switch (animationStyle) {
		case 1:
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);			
			break;

		case 2:
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);			
			break;

		case 3:
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);		
			break;
			
		case 4:
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
			break;
			
		case 5:
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);			
			break;
		}
	}

	/**
	 * Add action item
	 * @param action  {@link QuickActionItem}
	 */
	public final void addItem (QuickActionItem action) {
		items.add(action);
	}


	/**
	 * Populate items
	 */
	private void populateItems () {
		
		for (int i  = 0; i < items.size(); i++) {
			
			// Each item's title becomes userName and its tag, which must be a String, becomes
			// userId.
			userName = ((QuickActionItem)items.get(i)).getTitle();
			userId = (String) ((QuickActionItem)items.get(i)).getTag();
			
			ViewGroup container = (ViewGroup) inflater.inflate(R.layout.send_talk, null);
			ImageView img = (ImageView) container.findViewById(R.id.userLogo);
			TextView friendName = (TextView) container.findViewById(R.id.friendName);
			// These fields now point at this row's views, replacing the previous row's.
			messageText = (EditText) container.findViewById(R.id.postText);
			Button button = (Button) container.findViewById(R.id.sendtalk_send);
			recordButton = (Button) container.findViewById(R.id.record_button);			
			statusIcon = (ImageView) container.findViewById(R.id.statusIcon);
			
			// ToggleClickListener reads messageText and recordButton from the popup when clicked,
			// not from this row.
			statusIcon.setOnClickListener(new ToggleClickListener(this, button));
			
			// Each row gets its own Message, targeted at handler, which goes to the recorder for
			// this row.
			Message msg = Message.obtain(handler);
						
			signature = TalkApi.pairKey(userId, appConfig.sdir);
			// Recording is set up only when pairKey returns a non-empty signature for this user.
			if (!TextUtils.isEmpty(signature)) {
				voiceRecorder.startRecording(appConfig.sdir, appConfig.hash, "talk", signature, recordButton, statusIcon, msg);
			}
			
			// Built after this row's fields are set, because SendClickListener copies messageText,
			// userId and userName when it is constructed.
			button.setOnClickListener(new SendClickListener(this));
      
			ImageCache.getInstance();
			
			byte[] data = ImageCache.getBytes(userId);	
			// Missing data or fewer than 10 bytes falls back to the default user logo.
			if (data!=null && data.length >= 10){
				img.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			} else {
				img.setImageResource(R.drawable.userlogo);
			}
			
			if (userName != null) friendName.setText(userName);
			
			container.setFocusable(true);
			container.setClickable(true);
			
			itemsContainer.addView(container);
			
		}		
	}
	
	@Override
	public final void dismissOnTouch () {
		// Recording stops before the popup closes, including when MessageHandler or
		// SendClickListener dismisses it.
		voiceRecorder.stopAll();
		super.dismissOnTouch();
	}

}

package com.RalsaRio.quickaction;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalsaRio.main.ImageCache;
import com.RalsaRio.photos.R;

import java.util.ArrayList;

/**
 * Popup that lists users, each with a text field and a send button.
 * In comment mode the comment layout is used instead of the friend request layout.
 */
public final class AddFriendPopup extends QuickAction {
	EditText messageText;
	Message callback = null;
	
	final Context context;
	/**
	 * The value 2 selects the comment layout, and the default 0 selects the friend request layout.
	 */
	int popupType;
	private int animationStyle;
	String userId,userName;
	private ArrayList items = new ArrayList();
	private final View popupView;
	private ViewGroup itemsContainer;
	private final LayoutInflater inflater;


	/**
	 * Constructor.
	 * 
	 * @param anchor view the popup is shown for
	 */
	public AddFriendPopup(final View anchor) {
		super(anchor);
		context = anchor.getContext();        
		inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The talk popup layout is reused as the outer frame, and rows go into its tracks
		// container.
		popupView = (ViewGroup) inflater.inflate(R.layout.talk_popup, null); 
		setContentView(popupView);
		itemsContainer = (ViewGroup) popupView.findViewById(R.id.tracks);
		animationStyle = 5;
	}

	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or bottom of
	 * anchor view.
	 * 
	 */
	public final void show () {
		prepare();

		int xPos, yPos;

		int[] location 		= new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect 	= 
			new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] 
			                                                                             + anchor.getHeight());

		//populate items in this quickaction
		populateItems();

		//set return size dynamically
		popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		int rootWidth 	= ViewGroup.LayoutParams.WRAP_CONTENT;   
		int rootHeight 	= ViewGroup.LayoutParams.WRAP_CONTENT;           

		//automatically get X coord of popup (top left)
		popupView.measure(rootWidth, rootHeight);
		int measuredH =  popupView.getMeasuredHeight();
		int measuredW =  popupView.getMeasuredWidth();
		int width = windowManager.getDefaultDisplay().getWidth();
		
		xPos = (width - measuredW) / 2;
		// 60 dp is converted to pixels with rounding. For example, density 1.5 gives 90.5 + 0.5,
		// which becomes 91.
		yPos	= (int) (60 * ImageCache.density + .5f);
		
		// The popup opens above only when its measured height fits above the anchor's top edge.
		// Otherwise it is placed at the anchor's bottom.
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
		// animationStyle is always 5 here, which gives the same styles as case 2.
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
		
		ViewGroup container;

		for (int i  = 0; i < items.size(); i++) {

			userName = ((QuickActionItem)items.get(i)).getTitle();
			userId = (String) ((QuickActionItem)items.get(i)).getTag();
			// The layout is chosen while the rows are built, so setCommentMode must be called
			// before show.
			if (popupType==2) {
				container = (ViewGroup) inflater.inflate(R.layout.addcmt_popup, null);
			} else {
				container = (ViewGroup) inflater.inflate(R.layout.addfriend_popup, null);
			}	
			
			
			ImageView img = (ImageView) container.findViewById(R.id.userLogo);
			TextView friendName = (TextView) container.findViewById(R.id.friendName);
			messageText = (EditText) container.findViewById(R.id.postText);			
			
			Button send =  (Button) container.findViewById(R.id.sendRequest);
			send.setOnClickListener(new statusTask(this));
			
			ImageCache.getInstance();
			
			byte[] data = ImageCache.getBytes(userId);
			
			// Cached data shorter than 10 bytes counts as no image, and the default logo is used.
			if (data!=null && data.length >= 10) {
				img.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			} else {
				img.setImageResource(R.drawable.userlogo);
			}
			
			if (userName != null) {
				friendName.setText(userName);
			}
			
			container.setFocusable(true);
			container.setClickable(true);
			
			
			itemsContainer.addView(container);
		}		
	}


	/**
	 * This takes effect only if it is called before show, which is when the rows are inflated.
	 */
	public final void setCommentMode(){
		popupType = 2;
	}
	public final void setCallback(Message msg){
		callback = msg;
	}
}

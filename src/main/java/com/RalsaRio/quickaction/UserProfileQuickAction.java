/*
 * Shows a user's profile in a popup anchored to a view. The constructor inflates the profile
 * layout and makes sure the shared image cache exists. Callers may register button listeners or
 * hide the action buttons, and show then fills the layout from the BlogDetails, loads the user
 * logo and places the window. The popup is centred horizontally and placed above the anchor,
 * unless it would not fit within the anchor's top minus 100 px; then it goes below the anchor with
 * the pop-down animation. The follower count and logo listeners are applied only in show, so they
 * must be set before it.
 */
package com.RalsaRio.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.RalsaRio.main.BlogDetails;
import com.RalsaRio.main.ClickableImage;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.photos.R;

/**
 * QuickAction dialog showing a user's profile.
 */
public final class UserProfileQuickAction extends QuickAction {
	private final View contentView4;
	private final Context context;
	private final LayoutInflater inflater;
	private ImageCache imageHelper;
	private Boolean hideActions = false;
	private boolean statusMode = false;
	private BlogDetails userInfo;
	private View.OnClickListener userLogoListener;
	private View.OnClickListener followCountListener;
	private int animationMode;

	public UserProfileQuickAction(View anchor, BlogDetails info) {
		super(anchor);
		// statusMode is set before the layout choice, so the status profile layout is inflated and
		// show takes the follower-count branch.
		statusMode = true;
		userInfo = info;
		context = anchor.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		if (statusMode) {
			contentView4 = (ViewGroup)inflater.inflate(R.layout.statusprofile, null);
		} else {
			contentView4 = (ViewGroup)inflater.inflate(R.layout.chatuserprofile, null);
		}
		setContentView(contentView4);
		
		// use image cache
		if (ImageCache.getInstance()==null) {
			ImageCache.init(context);
		}
		imageHelper =  ImageCache.getInstance();
		
		// Mode 5 selects the left-side pop-up and pop-down styles.
		animationMode=5;
	}

	/**
	 * Apply the animation style for the current animation mode
	 * @param direction true when the popup is shown above the anchor
	 */
	private void applyAnimation(boolean direction) {
		switch (animationMode) {
		case 1:
			popupWindow.setAnimationStyle(direction ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			break;
		case 2:
			popupWindow.setAnimationStyle(direction ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			break;
		case 3:
			popupWindow.setAnimationStyle(direction ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			break;
		case 4:
			popupWindow.setAnimationStyle(direction ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
			break;
		case 5:
			popupWindow.setAnimationStyle(direction ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			break;
		}
	}

	/**
	 * Hide the action buttons when shown
	 */
	public final void hideActionButtons() {
		hideActions = true;
	}

	/**
	 * Set listeners that will be called when the buttons are pressed
	 * @param action the id of the button to receive the listener
	 * @param listener the listener to be called
	 */
	public final void setButtonListener(int action, View.OnClickListener listener) {
		// The follower count and logo listeners are held until show, which attaches them there.
		// Any other id is looked up now and gets the listener at once, but only if both the
		// listener and the button exist.
		if (action==R.id.followcnt) {
			followCountListener=listener;
		} else if (action== R.id.userLogo)	{
			 userLogoListener = listener;
		} else {
			final View   container     = contentView4;
			final Button button = (Button) container.findViewById(action);
			if(listener!=null && button!=null)
			button.setOnClickListener(listener);
			
		}
	}

	public final void show() {
		prepare();

		int[] location = new int [2];

		Button actionIgnore = (Button) contentView4.findViewById(R.id.ignore);
		Button actionHistory = (Button) contentView4.findViewById(R.id.history);
		Button actionAddFriend = (Button) contentView4.findViewById(R.id.addfriend);
		Button actionTalk = (Button) contentView4.findViewById(R.id.talk);

		// hide buttons
		if (hideActions) {
			Button actionPoke = (Button) contentView4.findViewById(R.id.poke);
			Button actionWriteAt = (Button) contentView4.findViewById(R.id.writeat);
			if (actionPoke!=null)
				actionPoke.setVisibility(View.GONE);
			if (actionWriteAt!=null)
				actionWriteAt.setVisibility(View.GONE);
			if (actionIgnore!=null)
				actionIgnore.setVisibility(View.GONE);
			if (actionHistory!=null)
				actionHistory.setVisibility(View.GONE);
			if (actionAddFriend!=null)
				actionAddFriend.setVisibility(View.GONE);
		}
		if (actionTalk!=null) {
			actionTalk.setVisibility(View.GONE);
		}



		//no ignore on status mode
		if (!statusMode) {
			if (userInfo.flagged!=null && userInfo.flagged) {
				actionIgnore.setText("Unignore");
			} else {
				actionIgnore.setText("Ignore");
			}
		} else {
			TextView actionFollow = (TextView) contentView4.findViewById(R.id.followcnt);
			if (userInfo.commentCount!=0) {
				actionFollow.setVisibility(View.VISIBLE);

				// The absolute value is shown: 1 gives "1 follower", while 3 or -3 give "3
				// followers". A count of 0 hides the view.
				int count=Math.abs(userInfo.commentCount);
				String countName;
				if (count>1) {
					countName = count + " followers";
				} else {
					countName = count + " follower";
				}
				actionFollow.setText(countName); 
				actionFollow.setOnClickListener( followCountListener);
			} else {
				actionFollow.setVisibility(View.GONE);
			}
		}



		final ClickableImage imgUserLogo    = (ClickableImage)contentView4.findViewById(R.id.userLogo);
		final TextView   username     = (TextView)contentView4.findViewById(R.id.username);
		final TextView   userage     = (TextView)contentView4.findViewById(R.id.age);
		final TextView   userlocation = (TextView)contentView4.findViewById(R.id.sex);


		if (userInfo.title!=null)
			username.setText(userInfo.title);
		if (userInfo.description!=null)
			userage.setText(userInfo.description);
		if (userInfo.link!=null)
			userlocation.setText(userInfo.link);
		
		// lets get the real user logo.
		if (imageHelper.isCached(userInfo.id)) {
			imageHelper.displayImage(userInfo.id, imgUserLogo,4,R.drawable.userlogo,userInfo.id ,userLogoListener);
		} else {
			// load
			ImageCache.setImage(imgUserLogo,R.drawable.userlogo,	
					userInfo.id,userLogoListener,null);
		}
		

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		// The popup is measured first because both position offsets depend on its size.
		contentView4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView4.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootHeight = contentView4.getMeasuredHeight();
		int rootWidth = contentView4.getMeasuredWidth();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		
		//automatically get X coord of popup (top left)
		int xPos = (screenWidth-rootWidth)/2;
		int yPos = anchorRect.top-rootHeight;

		// The popup stays above only if its height is no more than the anchor top minus 100 px. A
		// 450 px popup over an anchor at y 500 exceeds 400 and goes below, at the anchor's bottom;
		// a 350 px popup stays above at yPos 150.
		final int height = rootHeight, windowHeight = anchorRect.top-100;
		if (height>windowHeight) {
			yPos = anchorRect.bottom;
			anchorRect.centerX();
			applyAnimation(false);
			
		} else {
			anchorRect.centerX();
			applyAnimation(true);
		}

		popupWindow.showAt(anchor,xPos,yPos);
	}
}

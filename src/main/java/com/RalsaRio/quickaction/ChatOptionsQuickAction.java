/*
 * Builds and shows a chat options popup. Callers queue QuickActionItem entries with addItem and
 * may set a title, a row layout, an animation mode or the default background, then call show. show
 * prepares the inherited popup window and inflates one row per queued item into the tracks
 * container. It then measures the content and centres it horizontally, above the anchor when there
 * is room and below it otherwise, with a matching up or down animation style. Settings must be
 * made before show, because show reads them only at that point.
 */
package com.RalsaRio.quickaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.main.ApiClient;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.photos.R;

import java.util.ArrayList;

/**
 * QuickAction dialog.
 *
 * Класс реализует всплывающее диалоговое окно, дающее пользователю
 * больше опций. Для отображения использовать {@link #show()} функцию.
 */
public final class ChatOptionsQuickAction extends QuickAction {
	private final View contentView3;
	private final Context context;
	private final LayoutInflater inflater;
	private ViewGroup itemsContainer;
	/**
	 * -1 means unset; show then centres the popup horizontally or places it relative to the
	 * anchor.
	 */
	private int xPosition= -1;
	private int yPosition= -1;
	private int itemLayoutRes = R.layout.chatoption_item;
	private String title = null;
	private ImageCache imageHelper = null;
	private String logoName = null;
	/**
	 * -1 means no custom colour, so show leaves the layout's own background in place.
	 */
	private int backgroundColor=-1; 
	private boolean alignBelow = false;
	private ArrayList items = new ArrayList();
	private TextView titleView;
	/**
	 * Selects the style pair in applyAnimation; any value outside 1 to 5 leaves the window's
	 * current animation style unchanged.
	 */
	private int animationMode;

	public ChatOptionsQuickAction(View anchor) {
		super(anchor);
		context = anchor.getContext();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView3 = (ViewGroup)inflater.inflate(R.layout.chatoptions, null);
		setContentView(contentView3);
		this.itemsContainer = (ViewGroup)contentView3.findViewById(R.id.tracks);		
		titleView = (TextView) contentView3.findViewById(R.id.mainTitle);
		animationMode=5;		
	}
	
	/**
	 * true picks the pop-up style used when the window sits above the anchor; false picks the
	 * pop-down style used below it.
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
	 * Inflates one row per queued item, in the order the items were added, and appends each row to
	 * the items container.
	 */
	private void addItems() {
		for (int i = 0; i < items.size(); i++) {
			String title = ((QuickActionItem)items.get(i)).getTitle();
			Drawable icon = ((QuickActionItem)items.get(i)).getIcon();
			View.OnClickListener listener = ((QuickActionItem)items.get(i)).getListener();
			Boolean selected = ((QuickActionItem)items.get(i)).isSelected();
			LinearLayout container= (LinearLayout)inflater.inflate( itemLayoutRes, null);
			
				// selected is a Boolean, so null counts as not selected.
				if (selected!=null && selected) {
					container.setBackgroundResource(R.drawable.action_item_btn_sel);
				} else {
					container.setBackgroundResource(R.drawable.action_item_btn);
				}
			
			ImageView img = (ImageView)container.findViewById(R.id.icon);
			TextView text = (TextView)container.findViewById(R.id.title);
			
			if (icon != null) {
				// For the item titled blog, a cached logo file replaces the icon when a logo name
				// and an image cache are both set. Data of 10 bytes or fewer falls back to the
				// icon.
				if ("blog".equals(title) && this.logoName!=null && imageHelper!=null) {
					byte[] data = ApiClient.readCacheFile(context, "logo_" + logoName + ".jpg");
					if (data!=null && data.length>10) {
						// This is 32 dp in pixels, rounded: at density 2 it is (int)64.5 = 64.
						int size = (int) (32 * ImageCache.density + 0.5f);
						Bitmap bm = imageHelper.decodeBitmap(data, false, size,size,false);
						img.setImageBitmap( bm );
						img.setBackgroundResource(android.R.drawable.picture_frame);
					} else {
						img.setImageDrawable(icon);
					}
				} else {
					img.setImageDrawable(icon);
				}
			}
			
			if (title != null)
				text.setText(title);
			
			if (listener != null)
				container.setOnClickListener(listener);
				
			container.setFocusable(true);
			container.setClickable(true);
			
			itemsContainer.addView(container);
		}
	}
	
	/**
	 * Use the submenu layout
	 */
	public final void useSubmenuLayout() {
		itemLayoutRes = R.layout.ffm_submenu_item;
	}
	
	public final void setAnimationMode(int mode) {
		this.animationMode = mode;
	}

	
	/**
	 * Добавляем новый элемент действия.
	 *
	 * @param action {@link QuickActionItem}
	 */
	public final void addItem(QuickActionItem action) {
		items.add(action);
	}
	
	/**
	 * Задаём заголовок окна.
	 * @param title The title the user sees
	 */
	public final void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Показываем окно.
	 */
	public final void show() {
		prepare();
		
		int[] location = new int [2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		// A null or empty title leaves the title view with the visibility set in its layout.
		if (!TextUtils.isEmpty(this.title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(this.title);
		}
		
		addItems();
		if (backgroundColor!=-1) {
		    final LinearLayout ll = (LinearLayout)contentView3.findViewById(R.id.mainLayout);
		    ll.setBackgroundColor(backgroundColor);
		}
		
		
		// The content is measured before the window is shown because its size decides the
		// position.
		contentView3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView3.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootHeight = contentView3.getMeasuredHeight();
		int rootWidth = contentView3.getMeasuredWidth();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		
		final int spacing =5;
		
		//automatically get X coord of popup (top left)
		final int xPos =
			(xPosition != -1) ?
			xPosition : (screenWidth - rootWidth) / 2;
		
		int yPos = 
			(yPosition != -1) ?
			yPosition :
			anchorRect.top-rootHeight;
		
		// To go above, the popup height plus 5 px spacing must fit above the anchor top. A 300 px
		// popup over an anchor at y 500 fits (305 <= 500) and gets yPos 200. With the anchor at y
		// 200 it goes below, at the anchor's bottom.
		if (!alignBelow) {
			//if not enough room on top - show on bottom
			if ((rootHeight+spacing) <= anchorRect.top) {
				anchorRect.centerX();
				applyAnimation(true);
			} else {
				yPos = anchorRect.bottom;
				anchorRect.centerX();
				applyAnimation(false);
			}
		} else {
			yPos = anchorRect.bottom;
			anchorRect.centerX();
			applyAnimation(false);
		}
			
		popupWindow.showAt(anchor,xPos,yPos);
	}

	/**
	 * Any value other than -1 makes show paint the mainLayout background with this colour.
	 */
	public final void useDefaultBackground() {
		this.backgroundColor=0xc0303030;
	}	
}

package com.RalsaRio.quickaction;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.main.ClickableImage;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.photos.R;

import java.util.ArrayList;

/**
 * Base popup tied to an anchor view. Subclasses must call setContentView before show(), because
 * prepare() checks it.
 */
public class QuickAction{

	private View contentView = null;
	protected final WindowManager windowManager;
	protected final FFMPopupWindow popupWindow;
	protected final View anchor;

	private Drawable background = null;
	private ArrayList items;


	/**
	 * @param anchor Anchor view
	 */
	public QuickAction(View anchor) {
		this.anchor = anchor;
		this.popupWindow = new FFMPopupWindow(anchor.getContext());
		// The interceptor dismisses on ACTION_OUTSIDE touches.
		this.popupWindow.setTouchInterceptor(new QuickActionTouchListener(this));
		// "window" is the value of Context.WINDOW_SERVICE.
		this.windowManager = (WindowManager) anchor.getContext().getSystemService("window");
	}

	/**
	 * A plain popup at the top left of the screen, width px wide: a column of the items' logos,
	 * each with its title below. A logo is the one cached under the item's tag (a user id), or the
	 * default logo when none is cached or the icon url is "na"; clicking it calls the item's
	 * listener.
	 */
	public QuickAction(View anchor, int width) {
		this(anchor);
		items = new ArrayList();
		LinearLayout column = new LinearLayout(anchor.getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(column);
	}

	public final View getContentView() {
		return contentView;
	}

	public void addItem(QuickActionItem item) {
		items.add(item);
	}

	public void show() {
		prepare();
		ViewGroup column = (ViewGroup) contentView;
		for (int i = 0; i < items.size(); i++) {
			QuickActionItem item = (QuickActionItem) items.get(i);
			ClickableImage logo = new ClickableImage(anchor.getContext());
			logo.setId(R.id.albumImage);
			logo.setAdjustViewBounds(true);
			column.addView(logo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if ("na".equals(item.getIconUrl())) {
				ImageCache.setImage(logo, R.drawable.userlogo, item.getTag(), item.getListener(), null);
			} else {
				ImageCache.displayImage((String) item.getTag(), logo, 0, R.drawable.userlogo, item.getTag(), item.getListener(), null);
			}
			TextView title = new TextView(anchor.getContext());
			title.setText(item.getTitle());
			column.addView(title);
		}
		popupWindow.showAt(anchor, 0, 0);
	}


	/**
	 * Set the content view
	 * @param view Content view
	 */
	public final void setContentView(View view){
		this.contentView = view;
		this.popupWindow.setContentView(view);
	}

	

	/**
	 * Dismiss popup window.
	 */
	public final void dismiss() {
		
		this.popupWindow.dismissWindow();
	}



	/**
	 * Runs on every show. With no background set, an empty BitmapDrawable is used; the content
	 * view is set again each time.
	 */
	public final void prepare(){
		if (this.contentView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}

	
		if (this.background == null) {
			this.popupWindow.setBackground(new BitmapDrawable());
		} else {
			this.popupWindow.setBackground(background);
		}

		this.popupWindow.setFocusable();
		this.popupWindow.setTouchable();
		this.popupWindow.setWindowLayout();
		this.popupWindow.setClippingEnabled();
		this.popupWindow.setInputMethodMode();
		this.popupWindow.setContentView(this.contentView);
	}
	
	public void dismissOnTouch() {
		this.popupWindow.dismissWindow();
	}
}

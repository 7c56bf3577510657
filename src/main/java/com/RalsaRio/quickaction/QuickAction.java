package com.RalsaRio.quickaction;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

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
		
		this.popupWindow.dismiss();
	}



	/**
	 * Runs on every show. With no background set, an empty BitmapDrawable is used; the content
	 * view is set again each time.
	 */
	protected final void prepare(){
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

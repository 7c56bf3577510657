package com.RalsaRio.quickaction;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * Popup window placed in its own panel window over the anchor's window. Its root is a
 * PopupContentLayout around the content view; popupView is null while the popup is not showing.
 * Each no-argument setter turns its feature on; all are off until then.
 */
public final class FFMPopupWindow {
	static final int[] aboveAnchorStateSet = {android.R.attr.state_above_anchor};

	private final Context context;
	private final WindowManager windowManager;
	private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	private Drawable background;
	/** The content view; the root forwards accessibility events to it. */
	View accessibilityView;
	View.OnTouchListener touchInterceptor;
	PopupContentLayout popupView;
	WeakReference<View> anchorRef;
	boolean aboveAnchor;
	int xOffset, yOffset;

	public FFMPopupWindow(Context context) {
		this.context = context;
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
	}

	public final void setContentView(View view) {
		accessibilityView = view;
	}

	public final void setBackground(Drawable drawable) {
		background = drawable;
	}

	public final void setTouchInterceptor(View.OnTouchListener listener) {
		touchInterceptor = listener;
	}

	public final void setAnimationStyle(int style) {
		params.windowAnimations = style;
	}

	public final void setFocusable() {
		params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	}

	/**
	 * Touchable, and told of touches outside it (ACTION_OUTSIDE).
	 */
	public final void setTouchable() {
		params.flags = (params.flags & ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
	}

	/**
	 * Window sized to its content, positioned from the top left.
	 */
	public final void setWindowLayout() {
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.LEFT | Gravity.TOP;
	}

	/**
	 * Keeps the window inside the screen.
	 */
	public final void setClippingEnabled() {
		params.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	}

	/**
	 * Lets the window's text fields use the input method.
	 */
	public final void setInputMethodMode() {
		params.flags &= ~WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
	}

	/**
	 * Shows the content at x,y of the screen. Does nothing while already showing.
	 */
	public final void showAt(View anchor, int x, int y) {
		if (popupView != null) return;
		anchorRef = new WeakReference<View>(anchor);
		popupView = new PopupContentLayout(this, context);
		popupView.setBackground(background);
		popupView.addView(accessibilityView);
		params.token = anchor.getWindowToken();
		params.x = x;
		params.y = y;
		windowManager.addView(popupView, params);
	}

	/**
	 * Places p below the anchor, or above it when there is no room below; true when above.
	 */
	final boolean computePosition(View anchor, WindowManager.LayoutParams p, int xoff, int yoff) {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		p.x = location[0] + xoff;
		p.y = location[1] + anchor.getHeight() + yoff;
		boolean above = p.y + popupView.getHeight() > anchor.getRootView().getHeight();
		if (above) p.y = location[1] - popupView.getHeight() - yoff;
		return above;
	}

	final void updateAboveAnchor(boolean above) {
		if (above != aboveAnchor) {
			aboveAnchor = above;
			popupView.refreshDrawableState();
		}
	}

	final void update(int x, int y) {
		if (popupView == null) return;
		params.x = x;
		params.y = y;
		windowManager.updateViewLayout(popupView, params);
	}

	public final void dismissWindow() {
		if (popupView == null) return;
		windowManager.removeView(popupView);
		popupView.removeAllViews();
		popupView = null;
	}
}

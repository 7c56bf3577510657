/*
 * Root frame for the popup window's content that routes input to the owning window. Releasing the
 * back key or touching outside the frame dismisses the window, and a touch interceptor set on the
 * window sees touches first. Accessibility events go to the window's accessibility view when one
 * is set. The above-anchor flag adds a drawable state, so backgrounds can differ above and below
 * the anchor.
 */
package com.RalsaRio.quickaction;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

final class PopupContentLayout extends FrameLayout {
	final FFMPopupWindow popupWindow;

	public PopupContentLayout(FFMPopupWindow popupwindow, Context context) {
		super(context);
		this.popupWindow = popupwindow;
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent keyevent) {
		try {
			if (keyevent != null) {
				if (keyevent.getKeyCode() ==	KeyEvent.KEYCODE_BACK) {
					// The first back press is consumed so it does not travel further, and
					// dismissal waits for the key release. Repeated down events fall through to
					// normal dispatch.
					if (keyevent.getAction() == KeyEvent.ACTION_DOWN &&
							keyevent.getRepeatCount() == 0) {
						return true;
					} else if (keyevent.getAction() ==	KeyEvent.ACTION_UP) {
						this.popupWindow.dismissWindow();
						return true;
					}
				}
				return super.dispatchKeyEvent(keyevent);
			}
		} catch (Exception exception) {
		}
		return false;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent motionevent) {
		if ((this.popupWindow.touchInterceptor != null) && this.popupWindow.touchInterceptor.onTouch(this, motionevent)) {
			return true;
		} else {
			return super.dispatchTouchEvent(motionevent);
		}
	}

	@Override
	protected final int[] onCreateDrawableState(int i) {
		if (this.popupWindow.aboveAnchor) {
			// One extra state slot is reserved for the merged above-anchor state.
			int ai[] =	super.onCreateDrawableState(i + 1);
			View.mergeDrawableStates(ai, FFMPopupWindow.aboveAnchorStateSet);
			return ai;
		} else {
			return super.onCreateDrawableState(i);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent motionevent) {
		int i = (int)motionevent.getX();
		int j = (int)motionevent.getY();

		// A down event outside the frame's bounds, such as x = -3 or y equal to the height,
		// dismisses the window just like an outside touch.
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN && 
				(i < 0 || i >= getWidth() || j < 0 || j >= getHeight())) {
			this.popupWindow.dismissWindow();
			return true;
		} else if (motionevent.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.popupWindow.dismissWindow();
			return true;
		} else {
			return super.onTouchEvent(motionevent);
		}
	}

	@Override
	public final void sendAccessibilityEvent(int i) {
		if (this.popupWindow.accessibilityView != null) {
			this.popupWindow.accessibilityView.sendAccessibilityEvent(i);
		} else {
			super.sendAccessibilityEvent(i);
		}
	}
}

/*
 * Touch interceptor that QuickAction installs on its popup window. A touch outside the window
 * calls the owner's dismissOnTouch and is consumed; every other event passes on unhandled.
 */
package com.RalsaRio.quickaction;

import android.view.MotionEvent;
import android.view.View;

final class QuickActionTouchListener implements View.OnTouchListener {
	final QuickAction owner;

	QuickActionTouchListener(QuickAction quickAction) {
		owner = quickAction;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.dismissOnTouch();
			return true;
		} else {
			return false;
		}
	}
}

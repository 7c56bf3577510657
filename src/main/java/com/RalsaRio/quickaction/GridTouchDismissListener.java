/*
 * Dismisses the owning grid's quick action on ACTION_DOWN and consumes the touch. When no quick
 * action is set, or the action differs, it returns false and normal handling continues.
 */
package com.RalsaRio.quickaction;

import android.view.MotionEvent;
import android.view.View;

final class GridTouchDismissListener implements View.OnTouchListener {
	final ContainedGridView owner;

	GridTouchDismissListener(ContainedGridView gridview) {
		owner = gridview;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if ((owner.quickAction != null) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
			( (QuickAction) owner.quickAction).dismissOnTouch();
			return true;
		} else
			return false;
	}
}

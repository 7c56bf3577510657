/*
 * Touch listener that dismisses the owning grid's current quick action on a finger down and
 * consumes that event. With no quick action set, or for any other action, it returns false.
 */
package com.RalsaRio.quickaction;

import android.view.MotionEvent;
import android.view.View;

final class GridTouchDismissFallbackListener implements View.OnTouchListener {
	final ContainedGridView owner;

	GridTouchDismissFallbackListener(ContainedGridView gridview) {
		owner = gridview;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (owner.quickAction != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			final QuickAction quickAction = (QuickAction)owner.quickAction;
			quickAction.dismissOnTouch();
			return true;
		}
		return false;
	}

}

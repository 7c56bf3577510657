/*
 * Keeps an anchored popup following its anchor: each time the observed view tree scrolls, it
 * recomputes the popup position from the anchor and the stored offsets, then moves the window.
 */
package com.RalsaRio.quickaction;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

final class AnchorScrollListener implements ViewTreeObserver.OnScrollChangedListener {
	final FFMPopupWindow owner;
	
	AnchorScrollListener(FFMPopupWindow popupwindow) {
		owner = popupwindow;
	}
	
	@Override
	public final void onScrollChanged() {
		View view = (View)owner.anchorRef.get();
		// Nothing is done once the anchor reference is cleared or the popup has no view.
		if(view == null || owner.popupView == null) return;
		
		WindowManager.LayoutParams layoutparams1 = 
			(WindowManager.LayoutParams)owner.popupView.getLayoutParams();
		
		// computePosition receives the layout params first, and update then uses the x and y held
		// by those same params, so this order matters.
		owner.updateAboveAnchor(owner.computePosition(view, layoutparams1, owner.xOffset, owner.yOffset));
		owner.update(layoutparams1.x, layoutparams1.y);
	}
}

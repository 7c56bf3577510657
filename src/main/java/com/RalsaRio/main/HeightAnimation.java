/*
 * Animation that grows or shrinks a view's layout height between 0 and targetHeight and requests a
 * new layout on each frame.
 */
package com.RalsaRio.main;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class HeightAnimation extends Animation {
	final FFMUserProfile profile;

	private final boolean expanding;
	private final int targetHeight;
	private final View target;

	HeightAnimation(FFMUserProfile p, boolean expand, int height, View view) {
		profile = p;

		expanding = expand;
		targetHeight = height;
		target = view;
	}

	@Override
	public final boolean willChangeBounds() {
		return true;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		// Height scales linearly with interpolated time: for a target of 200 at time 0.25,
		// expanding gives 50 and collapsing gives 150.
		int height = 0;
		if (expanding) {
			height = (int) (targetHeight * interpolatedTime);
		} else {
			height = (int) (targetHeight * (1.0F - interpolatedTime));
		}
		target.getLayoutParams().height = height;
		target.requestLayout();
		// A finished collapse hides the view with GONE; expanding never changes visibility.
		if (interpolatedTime == 1.0F && !expanding) {
			target.setVisibility(View.GONE);
		}
	}
}

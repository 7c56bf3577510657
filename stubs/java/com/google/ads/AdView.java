// Stand-in for AdMob's ad view: a plain view that shows and loads nothing.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	/** loadAd under its shrunk name. */
	public void a(AdRequest request) {
		loadAd(request);
	}
}

/*
 * Base activity that collects shared objects into fields: the cached user session, the ImageCache
 * and EntryCache singletons, and the FFMApp application. Subclasses must call init() before using
 * these fields, and showToast shows a long toast near the centre of the screen.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.RalsaRio.object.UserSession;
import com.RalsaRio.util.AppLog;

public abstract class FFMActivity extends Activity {
	protected UserSession userSettings;
	protected ImageCache session;
	protected EntryCache dataManager;
	protected Context context;
	protected FFMApp app;
	
	/**
	 * Creates the ImageCache and EntryCache singletons on first use. Any exception is only
	 * logged, so fields set after the failure stay null.
	 */
	protected final void init() {
		try {
			context = this;
			app = (FFMApp) getApplication();
			// userSettings is filled only if a session is already cached; init never triggers a
			// load from preferences.
			if (FFMApp.hasUserSettings())
				userSettings = FFMApp.getUserSettings();
			if (ImageCache.getInstance() == null) {
				ImageCache.init(this);
			}
			if (EntryCache.getInstance() == null) {
				EntryCache.init();
			}
			session = ImageCache.getInstance();
			dataManager = EntryCache.getInstance();
		} catch (Exception e) {
			AppLog.verbose("Exception", e.toString());
		}
	}

	protected final void showToast(final String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
	    // Halving the toast's current offsets pulls it further toward the exact centre.
	    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, toast.getXOffset() / 2, toast.getYOffset() / 2);
	    toast.show();
	}

}

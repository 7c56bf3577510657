package com.RalsaRio.main;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.RalsaRio.object.UserSession;
import com.RalsaRio.util.AppLog;

/**
 * Base activity. Subclasses call init() to fill these shared fields.
 */
public abstract class FFMActivity extends Activity {
	protected UserSession userSettings;
	protected ImageLoader2 session;
	protected SessionManager dataManager;
	protected Context context;
	protected FFMApp app;
	
	/**
	 * Creates the ImageLoader2 and SessionManager singletons on first use. Any exception is only
	 * logged, so fields set after the failure stay null.
	 */
	protected final void init() {
		try {
			context = this;
			app = (FFMApp) getApplication();
			if (FFMApp.hasUserSettings())
				userSettings = FFMApp.getUserSettings();
			if (ImageLoader2.getInstance() == null) {
				ImageLoader2.init(this);
			}
			if (SessionManager.getInstance() == null) {
				SessionManager.init();
			}
			session = ImageLoader2.getInstance();
			dataManager = SessionManager.getInstance();
		} catch (Exception e) {
			AppLog.verbose("Exception", e.toString());
		}
	}

	protected final void showToast(final String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
	    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, toast.getXOffset() / 2, toast.getYOffset() / 2);
	    toast.show();
	}

}

/*
 * Abstract list activity whose initServices sets the application, the user session when settings
 * exist, and the ImageCache and EntryCache singletons, creating each singleton first when it is
 * absent.
 */
package com.RalsaRio.main;

import android.app.ListActivity;

import com.RalsaRio.object.UserSession;

public abstract class FFMListActivity extends ListActivity {
	protected ImageCache imageLoader;
	protected UserSession user;
	protected FFMApp app;
	protected EntryCache sessionManager;
	
		 
	protected final void initServices() {
		app = (FFMApp)getApplication();
		if(FFMApp.hasUserSettings()) {
			user = FFMApp.getUserSettings();
		}
		
		if(ImageCache.getInstance() == null) {
			ImageCache.init(this);
		}
		
		if(EntryCache.getInstance() == null) {
			EntryCache.init();			
		}
		imageLoader = ImageCache.getInstance();
		sessionManager = EntryCache.getInstance();
		
	}
	
	
}

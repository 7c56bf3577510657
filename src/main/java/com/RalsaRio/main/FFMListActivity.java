package com.RalsaRio.main;

import android.app.ListActivity;

import com.RalsaRio.object.UserSession;

public abstract class FFMListActivity extends ListActivity {
	protected ImageLoader2 imageLoader;
	protected UserSession user;
	protected FFMApp app;
	protected SessionManager sessionManager;
	
		 
	protected final void initServices() {
		app = (FFMApp)getApplication();
		if(FFMApp.hasUserSettings()) {
			user = FFMApp.getUserSettings();
		}
		
		if(ImageLoader2.getInstance() == null) {
			ImageLoader2.init(this);
		}
		
		if(SessionManager.getInstance() == null) {
			SessionManager.init();			
		}
		imageLoader = ImageLoader2.getInstance();
		sessionManager = SessionManager.getInstance();
		
	}
	
	
}

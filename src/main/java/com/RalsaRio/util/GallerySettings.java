/*
 * Screen that shows the preferences defined in gallery_preferences, which PreferenceActivity saves
 * to the app's default shared preferences.
 */
package com.RalsaRio.util;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.RalsaRio.photos.R;

public class GallerySettings extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.gallery_preferences);
	}
}

/*
 * After a background step that loads the default preset string array, marks preset messages as
 * added in the app's "RalsaRio" preferences.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.RalsaRio.photos.R;

public final class PresetInputTask extends AsyncTask {
	final FFMApp app;

	protected PresetInputTask(FFMApp ffmapp) {
		app = ffmapp;
	}

	/**
	 * Returns "Exception" only if readPresetMessages throws; that method catches its own errors
	 * and returns the empty string.
	 */
	private String loadPresetInput() {
		String return_msg = "Exception";
		try {
			return_msg = readPresetMessages();
		} catch (Exception _ex) {
		}
		return return_msg;
	}

	private String readPresetMessages() {
		try {
			Context context = app.getApplicationContext();
			Resources res = context.getResources();
			res.getStringArray(R.array.message_preset_default);
		} catch (Exception _ex) {

		}
		return "";
	}

	
	protected final Object doInBackground(Object[] aobj) {
		return loadPresetInput();
	}

	
	 /**
	  * The flag is set to true whatever the background step returned.
	  */
	 public final void onPostExecute(Object obj) {
		android.content.SharedPreferences.Editor editor = app.getSharedPreferences(
						"RalsaRio", 0).edit();
		editor.putBoolean("isPresetInputAdded", true);
		editor.commit();
	}
}

/*
 * Menu action that closes the chat options menu and launches the camera to take a photo. It first
 * inserts an empty entry into the external MediaStore images. It keeps that entry's Uri in the
 * static FFMUserProfile.pendingPhotoUri, where the result for request code 1 can find the saved
 * image.
 */
package com.RalsaRio.main;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;
import com.RalsaRio.util.AppLog;

final class CameraCaptureClick implements View.OnClickListener {
	final FFMUserProfile profile;
	private final ChatOptionsQuickAction menu;
	
	CameraCaptureClick(FFMUserProfile p, ChatOptionsQuickAction chatQuickAction) {
		profile = p;
		menu = chatQuickAction;
	}

	@Override
	public final void onClick(View view) {
		menu.dismiss();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		ContentValues values = new ContentValues();
		values.put("title", "photochat");
		values.put("description", "Image capture by camera");
		FFMUserProfile.pendingPhotoUri = profile.getContentResolver().insert(
			MediaStore.Images.Media.getContentUri("external"),
			values);
		// If the insert returns null, the camera is not started at all.
		if (FFMUserProfile.pendingPhotoUri != null) {
			AppLog.debug("FFM", "start camera uri="
				+ FFMUserProfile.pendingPhotoUri);
			intent.putExtra("output", FFMUserProfile.pendingPhotoUri);
			intent.putExtra("android.intent.extra.videoQuality", 1);
			profile.startActivityForResult(intent, 1);
		}
	}
}

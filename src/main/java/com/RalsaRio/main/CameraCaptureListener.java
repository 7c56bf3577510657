/*
 * Handles a tap on the camera entry of a QuickAction menu. It closes the menu, stores source code
 * 1 in the shared static SnapMsgList.pendingSource, and creates an empty external image entry
 * through the list's content resolver. It then starts the camera with that entry as its output,
 * under request code 1, keeping the new Uri in SnapMsgList.pendingUri.
 */
package com.RalsaRio.main;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.RalsaRio.quickaction.QuickAction;
import com.RalsaRio.util.AppLog;

final class CameraCaptureListener implements android.view.View.OnClickListener
{
	private final QuickAction menu;
	final SnapMsgList list;
	CameraCaptureListener(final SnapMsgList _l, final QuickAction _m) {
		list = _l;
		menu = _m;
	}
	public final void onClick(final View v) {
		menu.dismiss();
		SnapMsgList.pendingSource = 1;
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues values = new ContentValues(); 
		values.put(MediaStore.Images.Media.TITLE, "photochat");
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera"); 
		SnapMsgList.pendingUri = list.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external"), values);
		// If the insert yields no Uri, the camera is never started, yet pendingSource stays 1 and
		// pendingUri is null.
		if (SnapMsgList.pendingUri != null) {
			AppLog.debug("FFM", "start camera uri=" + SnapMsgList.pendingUri);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, SnapMsgList.pendingUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			list.startActivityForResult(intent, 1);
		}
	}
}

/*
 * When list.user is set, shows the photo source menu anchored at the camera button; otherwise it
 * only shows a short toast saying the user is not signed in.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.Toast;

final class SignedInClickListener implements View.OnClickListener
{
	final SnapMsgList list;
	SignedInClickListener(SnapMsgList _l) {
		list = _l;
	}
	
	public final void onClick(View v) {
		if(list.user == null) {
			Toast.makeText(list.context, "You are not signed in.", Toast.LENGTH_SHORT).show();
		} else {
			SnapMsgList.showPhotoSourceMenu(list, list.cameraButton);
		}
	}
}

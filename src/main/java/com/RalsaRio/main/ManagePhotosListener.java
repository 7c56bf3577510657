/*
 * Closes the QuickAction menu and opens the ManagePhotos screen with the user's sdir and hash and
 * a manage value of 2, expecting a result under request code 4. Before that it stores 4 in the
 * shared static SnapMsgList.pendingSource, matching the request code.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.photos.ManagePhotos;
import com.RalsaRio.quickaction.QuickAction;

final class ManagePhotosListener implements android.view.View.OnClickListener
{
	private final QuickAction menu;
	final SnapMsgList list;
	ManagePhotosListener(final SnapMsgList _l, final QuickAction _m) {
		list = _l;
		menu = _m;
	}
	public final void onClick(final View v) {
		menu.dismiss();
		
		SnapMsgList.pendingSource = 4;
		final Intent intent = new Intent(list.context, ManagePhotos.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", list.user.sdir);
		bundle.putString("hash_code", list.user.hash);
		bundle.putInt("manage", 2);
		intent.putExtras(bundle);
		list.startActivityForResult(intent,4);
	}
}

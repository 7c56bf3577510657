/*
 * Row click handler that opens FFMUserProfile for the tapped friend, passing uid, unm and blog
 * from that row's JSON. Only rows whose id is exactly 10 characters and whose data is present
 * launch the profile. Entries lacking one of those keys make getString throw, and the click is
 * then ignored without feedback.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

final class SnapItemClickListener implements View.OnClickListener {
    final SnapSendList snapList;

	SnapItemClickListener(SnapSendList snapList) {
		this.snapList = snapList;
	}
	
	@Override
	public final void onClick(View view) {
		Integer position = snapList.listView.getPositionForView(view);
		String tempId = snapList.friendNames.get(position);
		JSONObject tempObj = snapList.friendData.get(position);	
		if (tempId != null && tempId.length() == 10 && tempObj != null) {
			try {
				String unm = tempObj.getString("unm");
				String uid = tempObj.getString("uid");
				String gdb = tempObj.getString("blog");
				AppLog.debug("FFM", "snaplist selected=" + tempId);
				Intent i = new Intent(snapList.context, FFMUserProfile.class);
				// REORDER_TO_FRONT brings an existing profile activity forward instead of stacking
				// another copy.
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				final Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				bundle.putString("unm", unm);
				bundle.putString("blog", gdb);
				i.putExtras(bundle);
				snapList.startActivity(i);
			} catch (Exception e) {
			}
		}
	}
}

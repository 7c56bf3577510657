/*
 * Opens FFMUserProfile for the message row whose child view was tapped, passing the row's uid, unm
 * and blog strings and bringing an existing profile activity to the front. Any failure, such as a
 * view not two levels below the row layout or a missing JSON key, is swallowed and nothing opens.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;

final class OpenProfileListener implements View.OnClickListener {
	final SnapMsgList list;
	OpenProfileListener(SnapMsgList _l) {
		list = _l;
	}
	
	public final void onClick(View v) {
		try {
			// The tapped view must sit two levels under the row layout, so the row's position in
			// snapListView can index list.snapMessages.
			LinearLayout ll = (LinearLayout)v.getParent().getParent();
			Integer pos = list.snapListView.getPositionForView(ll);
			JSONObject jobj = list.snapMessages.get(pos);
			if(jobj != null) {
				final String uname = jobj.getString("unm");
				final String uid = jobj.getString("uid");
				final String blog = jobj.getString("blog");
				Intent intent = new Intent(list.context, FFMUserProfile.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				bundle.putString("unm", uname);
				bundle.putString("blog", blog);
				intent.putExtras(bundle);
				list.startActivity(intent);
			}
		} catch(final Exception e) {
		}
	}
}

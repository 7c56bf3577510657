/*
 * Opens FFMSnapMsgPlayer for the tapped message row with its integer mid and mark, under request
 * code 2, bringing an existing player activity to the front. The row is found as the tapped view's
 * grandparent, and any exception, including a mid or mark that is not an integer, ends the click
 * silently.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;

final class OpenSnapListener implements View.OnClickListener {
	final SnapMsgList list;
	OpenSnapListener(SnapMsgList _l) {
		list = _l;
	}
	
	public final void onClick(View v) {
		try {
			LinearLayout ll = (LinearLayout)v.getParent().getParent();
			Integer pos = list.snapListView.getPositionForView(ll);
			JSONObject jobj = list.snapMessages.get(pos);
			if(jobj != null) {
				final Integer mid = jobj.getInt("mid");
				final Integer mark = jobj.getInt("mark");
				Intent intent = new Intent(list.context, FFMSnapMsgPlayer.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle bundle = new Bundle();
				bundle.putInt("mid", mid);
				bundle.putInt("mark", mark);
				intent.putExtras(bundle);
				list.startActivityForResult(intent, 2);
			}
		} catch(final Exception e) {
		}
	}
}

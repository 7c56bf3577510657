/*
 * Keeps a ListView's checked items in step with the checkable row views when a contact row is
 * tapped.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.RalsaRio.util.AppLog;
import com.RalsaRio.widget.CheckableRelativeLayout;

final class ContactListClickListener implements AdapterView.OnItemClickListener {
	private final ListView listView;
	final ContactTabActivity activity;

	ContactListClickListener(ContactTabActivity contactTabActivity,
			ListView listview) {
		activity = contactTabActivity;
		listView = listview;
	}

	public final void onItemClick(AdapterView adapterview, View view, int pos,
			long l) {

		AppLog.error("list", "onItemClick CALLED");
		CheckableRelativeLayout checkablerelativelayout = (CheckableRelativeLayout) view;

		if (checkablerelativelayout.isChecked())
			;
		
		// Every row view must be a CheckableRelativeLayout; the list's checked state at pos is set
		// to what that row reports.
		listView.setItemChecked(pos, checkablerelativelayout.isChecked());

	}
}

package com.RalsaRio.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.RalsaRio.util.AppLog;
import com.RalsaRio.widget.CheckableRelativeLayout;

final class RecentListClickListener implements AdapterView.OnItemClickListener {
	private final ListView listView;
	final ContactTabActivity activity;

	RecentListClickListener(ContactTabActivity contactTabActivity,
			ListView listview) {
		activity = contactTabActivity;
		listView = listview;
	}

	public final void onItemClick(AdapterView adapterview, View view,
			int pos, long l) {
		AppLog.error("recentlist", "onItemClick CALLED");
		// This cast needs every row in this list to be a CheckableRelativeLayout.
		CheckableRelativeLayout checkablerelativelayout = (CheckableRelativeLayout) view;
		if (checkablerelativelayout.isChecked())
			;
		// The ListView has already toggled the row; this keeps its checked state in step with the
		// row, so reading checked items gives the same selection.
		listView.setItemChecked(pos, checkablerelativelayout
				.isChecked());
	}}

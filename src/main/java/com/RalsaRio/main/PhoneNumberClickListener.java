/*
 * Returns the value from the tapped contact-list row as the activity's result and closes the
 * activity.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class PhoneNumberClickListener implements AdapterView.OnItemClickListener {
	final ChooseMobileActivity activity;

	PhoneNumberClickListener(ChooseMobileActivity chooseMobileActivity) {
		activity = chooseMobileActivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		Cursor cursor = activity.adapter.getCursor();
		cursor.moveToPosition(i);
		// The value stored as "phonenumber" comes from the column named by
		// contactApi.getDisplayName() at the tapped position; the -1 passed to setResult is
		// RESULT_OK.
		String s = cursor.getString(cursor
				.getColumnIndexOrThrow(ChooseMobileActivity.contactApi
						.getDisplayName()));
		Bundle bundle = new Bundle();
		bundle.putString("phonenumber", s);
		Intent intentnew = new Intent();
		Intent intent = intentnew.putExtras(bundle);
		activity.setResult(-1, intent);
		activity.finish();
	}
}

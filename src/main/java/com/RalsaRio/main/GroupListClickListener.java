/*
 * When a group row is tapped, ends the contact picker with an OK result carrying two
 * comma-separated lists, numbers and names, taken from the shared contactData.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.RalsaRio.util.AppLog;

final class GroupListClickListener implements AdapterView.OnItemClickListener {
	final ContactTabActivity activity;

	GroupListClickListener(ContactTabActivity contactTabActivity) {
		activity = contactTabActivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int pos,
			long l) {
		AppLog.error("list", "grouplist onItemClick CALLED");
		Cursor cursor = activity.groupsAdapter.getCursor();
		cursor.moveToPosition(pos);
		String groupId = cursor
				.getString(cursor
						.getColumnIndexOrThrow(ContactTabActivity.contactData
								.getIdColumn()));

		// Both lists come from the static contactData, not from the cursor row. names is indexed
		// by the positions in numbers, so it needs at least as many entries. Example: numbers
		// {"1","2"} become "1,2", and an empty array yields empty strings.
		String[] numbers = ContactTabActivity.contactData.getNumbers();
		String[] names = ContactTabActivity.contactData.getNames();
		StringBuffer numberList = new StringBuffer();
		StringBuffer nameList = new StringBuffer();

		if (numbers.length == 0) {
			numberList.append("");
			nameList.append("");
		} else {
			for (int i = 0; i < numbers.length; i++) {
				if (i == 0) {
					numberList.append(numbers[i]);
					nameList.append(names[i]);
				} else {
					numberList.append(",").append(numbers[i]);
					nameList.append(",").append(names[i]);
				}
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("numbers", numberList.toString());
		bundle.putString("names", nameList.toString());
		Intent intentnew = new Intent();
		Intent intent = intentnew.putExtras(bundle);
		// -1 is RESULT_OK.
		activity.setResult(-1, intent);
		activity.finish();
	}
}

/*
 * Turns a tap on a contact suggestion into a recipient: it reads the tapped row from the adapter's
 * cursor, adds the name and the digits-only number to the owner's two recipient lists, and redraws
 * the recipients.
 */
package com.RalsaRio.mms;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class ContactClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final sendPMM owner;
	private final ContactCursorAdapter contactCursorAdapter;

	ContactClickListener(sendPMM sendpmm,
			ContactCursorAdapter contactcursoradapter) {
		owner = sendpmm;
		contactCursorAdapter = contactcursoradapter;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		Log.v("FFM", (new StringBuilder())
				.append("SMSSerd, onItemSelected, position=").append(i)
				.toString());
		Cursor cursor = contactCursorAdapter.getCursor();
		cursor.moveToPosition(i);
		String s = cursor.getString(5);
		String s1 = cursor.getString(3);
		// Name and number are added together so one index means the same recipient in both lists,
		// which RecipientSpanWatcher relies on when it removes by index.
		owner.recipientNames.add(s);
		owner.recipientNumbers.add(sendPMM.digitsOnly(s1));
		owner.showRecipients();
		Log
				.v("FFM", (new StringBuilder())
						.append("SMSSerd, onItemClick, name=").append(s)
						.append(" phone = ").append(s1).toString());
	}
}

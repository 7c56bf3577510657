package com.RalsaRio.mms;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.RalsaRio.photos.R;

/**
 * Suggestions for the recipient fields: the phone numbers whose contact name or number starts with
 * what was typed. Column 3 of a row is the number and column 5 the name.
 */
public class ContactCursorAdapter extends ResourceCursorAdapter {
	static final String[] COLUMNS = { Phone._ID, Phone.CONTACT_ID, Phone.TYPE, Phone.NUMBER, Phone.LABEL, Phone.DISPLAY_NAME };

	public ContactCursorAdapter(Context context) {
		super(context, R.layout.mobile_row, null, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.row_name)).setText(cursor.getString(5));
		((TextView) view.findViewById(R.id.row_number)).setText(cursor.getString(3));
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return cursor.getString(3);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		String typed = (constraint == null ? "" : constraint.toString().trim()) + "%";
		return mContext.getContentResolver().query(Phone.CONTENT_URI, COLUMNS,
				Phone.DISPLAY_NAME + " LIKE ? OR " + Phone.NUMBER + " LIKE ?", new String[] { typed, typed }, Phone.DISPLAY_NAME);
	}
}

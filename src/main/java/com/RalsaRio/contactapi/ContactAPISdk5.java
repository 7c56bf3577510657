package com.RalsaRio.contactapi;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import com.RalsaRio.contacts.ContactAPI;
import com.RalsaRio.main.FFMApp;

import java.util.ArrayList;

/**
 * ContactAPI over ContactsContract (SDK 5 and up): the phone numbers with their contacts' names, and
 * the contact groups with the numbers of their members.
 */
public class ContactAPISdk5 extends ContactAPI {
	private ContentResolver resolver;
	private Cursor groups;
	private String[] names = {};

	public void refresh() {
		resolver = FFMApp.getContext().getContentResolver();
	}

	public Cursor queryContacts() {
		return resolver.query(Phone.CONTENT_URI, new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				Phone.DISPLAY_NAME);
	}

	/** The contacts whose name holds the filter text. */
	public Cursor queryContacts(String filter) {
		return resolver.query(Phone.CONTENT_URI, new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER },
				Phone.DISPLAY_NAME + " LIKE ?", new String[] { "%" + filter + "%" }, Phone.DISPLAY_NAME);
	}

	/** Name, then number: the order of the pickers' row views. */
	public String[] getContactColumns() {
		return new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };
	}

	/** The column the pickers return as the number. */
	public String getDisplayName() {
		return Phone.NUMBER;
	}

	/** The column the pickers return as the name. */
	public String getPhotoUri() {
		return Phone.DISPLAY_NAME;
	}

	/** The contact groups; getNumbers reads the group this cursor is on. */
	public Cursor queryContactPhones() {
		groups = resolver.query(Groups.CONTENT_URI, new String[] { Groups._ID, Groups.TITLE }, null, null, Groups.TITLE);
		return groups;
	}

	/** The group column the Groups tab shows. */
	public String[] getEmails() {
		return new String[] { Groups.TITLE };
	}

	public String getIdColumn() {
		return Groups._ID;
	}

	/** The numbers of the current group's members; getNames then gives their names, in the same order. */
	public String[] getNumbers() {
		ArrayList<String> numbers = new ArrayList<String>(), found = new ArrayList<String>();
		Cursor members = resolver.query(Data.CONTENT_URI, new String[] { GroupMembership.CONTACT_ID },
				Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
				new String[] { GroupMembership.CONTENT_ITEM_TYPE, groups.getString(groups.getColumnIndexOrThrow(Groups._ID)) }, null);
		while (members.moveToNext()) {
			Cursor phones = resolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER, Phone.DISPLAY_NAME },
					Phone.CONTACT_ID + "=?", new String[] { members.getString(0) }, null);
			while (phones.moveToNext()) {
				numbers.add(phones.getString(0));
				found.add(phones.getString(1));
			}
			phones.close();
		}
		members.close();
		names = found.toArray(new String[0]);
		return numbers.toArray(new String[0]);
	}

	public String[] getNames() {
		return names;
	}

	// Not used by the app.
	public String getLookupKey() {
		return Phone.LOOKUP_KEY;
	}

	public String[] getPhones() {
		return new String[] { Phone.NUMBER };
	}

	public String[] getAddresses() {
		return null;
	}
}

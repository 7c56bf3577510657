/*
 * Chooses one contacts implementation for the running API level and exposes it through abstract
 * query methods. On its first call, getInstance loads that class by name through reflection and
 * caches it for every later call.
 */
package com.RalsaRio.contacts;

import android.database.Cursor;
import android.os.Build;

public abstract class ContactAPI {

	private static ContactAPI instance;
	public static ContactAPI getInstance() {
		if (instance == null) {
			// Build.VERSION.SDK holds the API level as a string; level 5 or higher selects the
			// Sdk5 class, and anything lower selects the Sdk4 one.
			boolean use5 = Integer.parseInt(Build.VERSION.SDK) >= 5;
			String packageName = "com.RalsaRio.contactapi.";
			if (use5)
				packageName += "ContactAPISdk5";
			else
				packageName += "ContactAPISdk4";
			
			try {
				Class<? extends ContactAPI> cl = Class.forName(packageName).asSubclass(ContactAPI.class);
				instance = cl.newInstance();
			}
			catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}
	
	public abstract void refresh();

	public abstract Cursor queryContacts();
	public abstract Cursor queryContacts(String filter);
	public abstract String[] getContactColumns();
	public abstract String getDisplayName();
	public abstract String getPhotoUri();
	public abstract String getLookupKey();

	public abstract Cursor queryContactPhones();
	public abstract String[] getEmails();
	public abstract String[] getPhones();
	public abstract String[] getAddresses();

	public abstract String getIdColumn();
	public abstract String[] getNumbers();
	public abstract String[] getNames();
}

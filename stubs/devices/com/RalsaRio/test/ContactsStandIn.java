/*
 * Stand-in for the phone's contacts and call log, which are device parts: a plain content provider over
 * an in-memory SQLite database, serving the contacts, groups and calls a test makes, with the columns
 * the app's queries use. install() registers it for the contacts and call-log authorities.
 */
package com.RalsaRio.test;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

public class ContactsStandIn extends ContentProvider {
    private SQLiteDatabase db;

    public static ContactsStandIn install() {
        ContactsStandIn p = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, p);
        return p;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, display_name TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER,"
                + " name TEXT, numbertype INTEGER, numberlabel TEXT)");
        return true;
    }

    /** data/phones are the data rows of the phone kind. */
    private static boolean phones(Uri uri) {
        return uri.getPathSegments().size() > 1 && uri.getPathSegments().get(1).equals("phones");
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        if (phones(uri)) {
            String[] all = new String[args == null ? 1 : args.length + 1];
            all[0] = Phone.CONTENT_ITEM_TYPE;
            if (args != null) System.arraycopy(args, 0, all, 1, args.length);
            selection = "mimetype=?" + (selection == null ? "" : " AND (" + selection + ")");
            args = all;
        }
        return db.query(uri.getPathSegments().get(0), columns, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (phones(uri)) values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
    }

    /**
     * Changes nothing and reports 0 rows, unlike the platform's contacts provider, which updates
     * the matching rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    /**
     * Deletes nothing and reports 0, whereas the platform's provider removes the matching rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

/*
 * Stand-in for the phone's MMS store (the telephony provider behind content://mms and
 * content://mms-sms), which a test host lacks: messages, their parts and addresses kept in memory
 * as the platform's PduPersister writes them, part data in files; a thread id per recipient set.
 * install() registers it for both authorities.
 */
package com.RalsaRio.test;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

public final class MmsStandIn extends ContentProvider {
    private static final List<String> BOXES = Arrays.asList("all", "inbox", "sent", "drafts", "outbox");
    private final List<ContentValues> rows = new ArrayList<ContentValues>();
    private final List<String> threads = new ArrayList<String>();
    private int lastId;

    public static MmsStandIn install() {
        MmsStandIn p = Robolectric.setupContentProvider(MmsStandIn.class, "mms");
        ShadowContentResolver.registerProviderInternal("mms-sms", p);
        return p;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The rows a uri names: content://mms/<box>, /[<box>/]<id>, /<id>/part or /addr, /part/<id>. */
    private List<ContentValues> select(Uri uri) {
        List<String> s = uri.getPathSegments();
        String table = "pdu", key = "_id", value = s.isEmpty() ? "all" : s.get(s.size() - 1);
        if (s.size() == 2 && (value.equals("part") || value.equals("addr"))) {
            table = value;
            key = table.equals("part") ? "mid" : "msg_id";
            value = s.get(0);
        } else if (s.size() == 2 && s.get(0).equals("part")) {
            table = "part";
        } else if (BOXES.contains(value)) {
            key = "msg_box";
            value = value.equals("all") ? null : String.valueOf(BOXES.indexOf(value));
        }
        List<ContentValues> out = new ArrayList<ContentValues>();
        for (ContentValues v : rows)
            if (table.equals(v.getAsString("_table")) && (value == null || value.equals(v.getAsString(key))))
                out.add(v);
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> s = uri.getPathSegments();
        ContentValues v = new ContentValues(values);
        v.put("_id", ++lastId);
        String table = s.size() == 2 ? s.get(1) : "pdu";
        v.put("_table", table);
        if (table.equals("pdu") && !v.containsKey("msg_box"))
            v.put("msg_box", BOXES.indexOf(s.get(0)));
        else if (!table.equals("pdu"))
            v.put(table.equals("part") ? "mid" : "msg_id", s.get(0));
        rows.add(v);
        return Uri.parse("content://mms/" + (table.equals("part") ? "part/" : table.equals("addr") ? s.get(0) + "/addr/" : "") + v.getAsString("_id"));
    }

    /**
     * Ignores the selection and its arguments and updates every row the uri names, unlike the
     * platform's MMS provider, which applies the selection.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = select(uri);
        for (ContentValues v : found)
            v.putAll(values);
        return found.size();
    }

    /**
     * Also ignores the selection: every row the uri names is removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = select(uri);
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any mms-sms query returns a thread id, numbering each new recipient list from 1, and
        // ignores the uri's path and the projection.
        if ("mms-sms".equals(uri.getAuthority())) {
            String recipients = String.valueOf(uri.getQueryParameters("recipient"));
            if (!threads.contains(recipients))
                threads.add(recipients);
            MatrixCursor c = new MatrixCursor(new String[] { "_id" });
            c.addRow(new Object[] { threads.indexOf(recipients) + 1 });
            return c;
        }
        List<ContentValues> found = select(uri);
        List<String> columns = new ArrayList<String>();
        if (projection != null)
            columns.addAll(Arrays.asList(projection));
        else
            for (ContentValues v : found)
                for (String k : v.keySet())
                    if (!columns.contains(k))
                        columns.add(k);
        MatrixCursor c = new MatrixCursor(columns.toArray(new String[columns.size()]));
        for (ContentValues v : found) {
            Object[] row = new Object[columns.size()];
            for (int i = 0; i < row.length; i++)
                row[i] = v.get(columns.get(i));
            c.addRow(row);
        }
        return c;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = select(uri);
        if (found.isEmpty())
            throw new FileNotFoundException(uri.toString());
        File file = new File(getContext().getCacheDir(), "mms-part-" + found.get(0).getAsString("_id"));
        found.get(0).put("_data", file.getPath());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

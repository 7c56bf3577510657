/*
 * Stand-in for the phone's media store (the MediaStore images provider, authority "media"), a
 * device part that Robolectric lacks. Test-side: install() registers it in the running app. It keeps
 * its rows in SQLite (content://media/external/images/media[/id] and .../thumbnails, which stays
 * empty) and serves the picture files named by _data; a row inserted without _data gets a new file
 * in DCIM/Camera, as a camera's row does. scan() adds a file the way the media scanner does.
 */
package com.RalsaRio.test;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class MediaStoreStandIn extends ContentProvider {
    private static final File STORAGE = new File("target", "storage-" + ProcessHandle.current().pid()).getAbsoluteFile();
    private SQLiteDatabase db;

    /**
     * Registers a new, empty media store for the running app. The device's storage (mounted, half of it free)
     * stays at one path for the whole run, as a phone's does for its app's process (the app keeps the
     * camera folder's bucket id in a static).
     */
    public static MediaStoreStandIn install() {
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowStatFs.registerStats(STORAGE, 1 << 20, 1 << 19, 1 << 19);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** Writes a w x h picture of one colour (JPEG or PNG by the file's extension). */
    public static File picture(File f, int w, int h, int rgb) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) img.setRGB(x, y, rgb);
        ImageIO.write(img, f.getName().replaceAll(".*\\.", "").replace("jpg", "jpeg"), f);
        return f;
    }

    /** Adds the file to the media store as the media scanner does, and returns its row's uri. */
    public static Uri scan(ContentResolver cr, File f) {
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER, title TEXT, description TEXT,"
                + " mime_type TEXT, bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER, date_modified INTEGER, orientation INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, kind INTEGER, _data TEXT)");
        return true;
    }

    /** "images" or "thumbnails" for the uri, or null for any other (videos and sounds share the images table). */
    private static String table(Uri uri) {
        List<String> p = uri.getPathSegments();
        return p.size() >= 3 && p.get(1).matches("images|video|audio") && p.get(2).matches("media|thumbnails") ? p.get(2).equals("media") ? "images" : "thumbnails" : null;
    }

    /** The selection, narrowed to the row when the uri names one. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) return selection;
        String id = "_id = " + ContentUris.parseId(uri);
        return selection == null ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (table(uri) == null) return null;
        Cursor c = db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!"images".equals(table(uri))) return null;
        ContentValues v = new ContentValues(values);
        long now = System.currentTimeMillis();
        long id = db.insert("images", "_data", v);
        if (!v.containsKey("_data"))
            v.put("_data", new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + id + ".jpg").getAbsolutePath());
        File f = new File(v.getAsString("_data"));
        String name = f.getName(), ext = name.replaceAll(".*\\.", "").toLowerCase(Locale.US);
        v.put("_size", f.length());
        if (!v.containsKey("title")) v.put("title", name.replaceAll("\\.[^.]*$", ""));
        if (!v.containsKey("mime_type")) v.put("mime_type", "image/" + (ext.equals("jpg") ? "jpeg" : ext));
        v.put("bucket_id", String.valueOf(f.getParent().toLowerCase(Locale.US).hashCode()));
        v.put("bucket_display_name", f.getParentFile().getName());
        if (!v.containsKey("datetaken")) v.put("datetaken", now);
        v.put("date_modified", (f.exists() ? f.lastModified() : now) / 1000);
        db.update("images", v, "_id = " + id, null);
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return table(uri) == null ? 0 : db.update(table(uri), values, where(uri, selection), args);
    }

    /** Deletes the rows and, as the media store does, their files. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (table(uri) == null) return 0;
        Cursor c = db.query(table(uri), new String[] {"_data"}, where(uri, selection), args, null, null, null);
        while (c.moveToNext())
            if (c.getString(0) != null) new File(c.getString(0)).delete();
        c.close();
        int n = db.delete(table(uri), where(uri, selection), args);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        Cursor c = "images".equals(table(uri)) ? query(uri, new String[] {"mime_type"}, null, null, null) : null;
        String type = c != null && c.getCount() == 1 && c.moveToFirst() ? c.getString(0) : null;
        if (c != null) c.close();
        return type;
    }

    /** The row's file; "w" modes create it (the camera writes its picture so). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[] {"_data"}, null, null, null);
        String path = c != null && c.getCount() == 1 && c.moveToFirst() ? c.getString(0) : null;
        if (c != null) c.close();
        if (path == null) throw new FileNotFoundException(uri.toString());
        new File(path).getParentFile().mkdirs();
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}

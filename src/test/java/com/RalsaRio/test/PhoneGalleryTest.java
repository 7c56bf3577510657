/*
 * Runs the phone's picture screens under Robolectric on a media store holding three pictures. One
 * picture is in DCIM/Camera and two are in Pictures/Trips. The tests reach each screen the way the
 * app does, building the next activity from the Intent the previous one started: Photo Center,
 * then GalleryPicker, then ManagePhotos, then PhotoPlayer, with FeatherActivity as the editor and
 * sendPMM for sharing. On the way they drive taps, swipes, context menus and popups, and wait on
 * background loading with TestSupport.until. The helpers at the end read list rows, find views in
 * popup windows, make touch events, and write a small two-frame GIF byte by byte.
 */
package com.RalsaRio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.RalsaRio.library.ImageManager;
import com.RalsaRio.library.ImageViewTouch;
import com.RalsaRio.main.FFMPictureList;
import com.RalsaRio.main.GIFView;
import com.RalsaRio.main.GifDecoder;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.main.PersistentGIFView;
import com.RalsaRio.main.PhotoPlayer;
import com.RalsaRio.mms.sendPMM;
import com.RalsaRio.photos.GalleryPicker;
import com.RalsaRio.photos.ManagePhotos;
import com.RalsaRio.photos.R;
import com.aviary.android.feather.FeatherActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The phone's pictures: the album browser, a bucket's photo grid, the local photo player and GIFs. */
@RunWith(RobolectricTestRunner.class)
public class PhoneGalleryTest {
    /**
     * The media store URIs of the three pictures, remade before each test. The grids list them as
     * c, b, a, so c is at position 0 of the Trips album.
     */
    Uri a, b, c;

    @Before
    public void phone() throws Exception {
        TestSupport.server();
        MediaStoreStandIn.install();
        a = photo("DCIM/Camera/a.jpg", 40, 30, 0xcc2222);
        b = photo("Pictures/Trips/b.png", 300, 400, 0x22cc22);
        // Two pictures in Trips and one under Camera give the three albums of the first test:
        // Camera (1), All images (3) and Trips (2).
        c = photo("Pictures/Trips/c.jpg", 200, 200, 0x2222cc);
    }

    @Test
    public void browsesThePhonesAlbums() throws Exception {
        FFMPictureList center = Robolectric.buildActivity(FFMPictureList.class).setup().get();
        click(center.getListView(), "Phone Gallery");
        GalleryPicker picker = Robolectric.buildActivity(GalleryPicker.class, shadowOf(center).getNextStartedActivity()).setup().get();
        AdapterView grid = picker.findViewById(R.id.albums);
        // The albums load in the background, so the rows are read only once all three exist.
        TestSupport.until(() -> rows(grid).size() == 3);
        assertEquals(List.of("Camera pictures (1)", "All images (3)", "Trips (2)"), rows(grid));

        // context menu: a slide show of the bucket from its newest picture, or the album itself
        assertEquals(2, contextMenu(grid, 2).getListView().getCount());
        shadowOf(contextMenu(grid, 2)).clickOnItem(0);
        Intent show = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, show.getAction());
        assertEquals(c.getPath(), show.getData().getPath());
        // The bucket id travels as a query parameter of the picture URI; bucket() derives it from
        // the folder path.
        assertEquals(bucket("Pictures/Trips"), show.getData().getQueryParameter("bucketId"));
        assertTrue(show.getBooleanExtra("slideshow", false));
        shadowOf(contextMenu(grid, 0)).clickOnItem(1);
        Intent view = shadowOf(picker).getNextStartedActivity();
        assertEquals(ImageManager.CAMERA_BUCKET_ID, view.getStringExtra("bucketId"));
        assertEquals("Camera pictures", view.getStringExtra("windowTitle"));
        assertEquals(3, view.getIntExtra("manage", 0));

        // list mode, then a tap opens the album; the camera button opens the camera upload
        picker.findViewById(R.id.toggle).performClick();
        // The toggle finishes this picker and starts it again in list mode, read from the next
        // started Intent.
        assertTrue(picker.isFinishing());
        GalleryPicker list = Robolectric.buildActivity(GalleryPicker.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        AdapterView rows = list.findViewById(R.id.albums_list);
        assertEquals(View.VISIBLE, rows.getVisibility());
        TestSupport.until(() -> rows(rows).size() == 3);
        click(rows, "Trips (2)");
        assertEquals("Trips", shadowOf(list).getNextStartedActivity().getStringExtra("windowTitle"));
        list.findViewById(R.id.cameraBtn).performClick();
        Intent camera = shadowOf(list).getNextStartedActivity();
        assertEquals(ManagePhotos.class.getName(), camera.getComponent().getClassName());
        assertEquals(1, camera.getIntExtra("camera", 0));
        assertEquals(4, camera.getIntExtra("manage", 0));
    }

    @Test
    public void warnsWhenTheStorageIsNearlyFull() {
        // Gives the external storage 1000 blocks of which 400 are free and 400 are available,
        // enough to raise the storage warning.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        Robolectric.buildActivity(GalleryPicker.class, new Intent(app(), GalleryPicker.class).putExtra("mode", 1)).setup();
        TestSupport.until(() -> "Not enough free space on the storage card".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void picksAPhotoForACallerAndEditsOne() throws Exception {
        // a caller's pick (the profile's gallery action: confirm, then send)
        Intent pick = new Intent(app(), ManagePhotos.class).putExtra("confirm", 1).putExtra("manage", 2);
        ManagePhotos photos = Robolectric.buildActivity(ManagePhotos.class, pick).setup().get();
        AdapterView grid = photos.findViewById(R.id.gridview);
        TestSupport.until(() -> "Select a Photo (3)".equals(text(photos, R.id.photoListTitle)) && grid.getChildCount() == 3);
        // Child 1 is b, which the result URL below confirms.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        popup("Send").performClick();
        // With confirm set, the Send popup returns RESULT_OK with the picture's URI in "url" and
        // finishes.
        assertTrue(photos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        assertEquals(b.toString(), shadowOf(photos).getResultIntent().getStringExtra("url"));

        // Photo Center's "Edit Gallery Photos": the editor's picture is scanned and the grid reloaded
        FFMPictureList center = Robolectric.buildActivity(FFMPictureList.class).setup().get();
        click(center.getListView(), "Edit Gallery Photos");
        ManagePhotos edit = Robolectric.buildActivity(ManagePhotos.class, shadowOf(center).getNextStartedActivity()).setup().get();
        AdapterView editGrid = edit.findViewById(R.id.gridview);
        TestSupport.until(() -> "Edit Photos (3)".equals(text(edit, R.id.photoListTitle)) && editGrid.getChildCount() == 3);
        // Child 2 is a, the camera picture, which the editor request below must carry.
        editGrid.performItemClick(editGrid.getChildAt(2), 2, 2);
        IntentForResult editor = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(8889, editor.requestCode);
        assertEquals(a, editor.intent.getData());
        edit(edit, editor);
        // The edited picture is added as a new entry, so the count goes from 3 to 4.
        TestSupport.until(() -> "Edit Photos (4)".equals(text(edit, R.id.photoListTitle)));
    }

    @Test
    public void playerSwipesZoomsAndSetsTheWallpaper() throws Exception {
        PhotoPlayer player = player("Trips", 0);
        assertEquals("Trips (1 / 2)", text(player, R.id.flippertitle));
        ViewFlipper flipper = player.findViewById(R.id.flipper);
        // Moving from x=300 to x=50 is a leftward swipe, which shows the next picture.
        swipe(flipper.getCurrentView(), 300, 50);
        assertEquals("Trips (2 / 2)", text(player, R.id.flippertitle));
        swipe(flipper.getCurrentView(), 300, 50);
        // At the last picture a further leftward swipe only shows this toast.
        assertEquals("No more picture to show", ShadowToast.getTextOfLatestToast());
        swipe(flipper.getCurrentView(), 50, 300);
        assertEquals("Trips (1 / 2)", text(player, R.id.flippertitle));

        ImageViewTouch view = (ImageViewTouch) flipper.getCurrentView();
        // Two taps 50 ms apart make a double tap, and the zoom happens asynchronously, hence the
        // wait.
        tap(view);
        tap(view);
        TestSupport.until(() -> view.getScale() > 1.5f); // the double tap zooms in

        player.findViewById(R.id.setas).performClick();
        assertEquals("Your Wallpaper has been set.", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(player)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper is set at twice the screen width.
        assertEquals(ImageCache.screenWidth * 2, wallpaper.getWidth());
    }

    @Test
    public void playerEditsSharesAndDeletes() throws Exception {
        PhotoPlayer player = player("Trips", 1);
        assertEquals("Trips (2 / 2)", text(player, R.id.flippertitle));
        player.findViewById(R.id.edit).performClick();
        IntentForResult editor = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(b, editor.intent.getData());
        Uri edited = edit(player, editor);
        // The editor saves a new picture instead of overwriting b, so the URI changes.
        assertNotEquals(b, edited);

        player.findViewById(R.id.share).performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(sendPMM.class.getName(), share.getComponent().getClassName());
        // Sharing starts the composer with type 2 and the edited picture's URI, and finishes the
        // player.
        assertEquals(2, share.getIntExtra("type", 0));
        assertEquals(edited.toString(), share.getStringExtra("url"));
        assertTrue(player.isFinishing());

        PhotoPlayer again = player("Trips", 0);
        again.findViewById(R.id.delete).performClick();
        popup("yes").performClick();
        assertTrue(again.isFinishing());
        assertFalse(file("Pictures/Trips/c.jpg").exists());
        // Deleting position 0 removes c.jpg from storage. The store goes from four entries (a, b,
        // c and the edited copy) to three.
        assertEquals(3, count());
    }

    @Test
    public void animatedGifsPlay() throws Exception {
        File f = file("Pictures/Fun/wave.gif");
        Files.write(f.toPath(), gif(8, 6, 0xff0000, 0x0000ff));
        MediaStoreStandIn.scan(app().getContentResolver(), f);
        PhotoPlayer player = player("Fun", 0);
        GIFView gif = (GIFView) ((ViewFlipper) player.findViewById(R.id.flipper)).getCurrentView();
        // GIFs open as a GIFView, and the edit button is hidden for them.
        assertEquals(View.GONE, player.findViewById(R.id.edit).getVisibility());
        List<Integer> seen = new ArrayList<>();
        // frame() always returns true, so this waits until three frame changes have been seen.
        // With two frames that means a 0, 1, 0 run, so the animation loops.
        TestSupport.until(() -> frame(seen, gif.frameIndex) && seen.size() >= 3);
        File other = file("Pictures/Fun/wink.gif"); // another player's GIF leaves this one its own
        Files.write(other.toPath(), gif(4, 3, 0x00ff00, 0xffff00));
        MediaStoreStandIn.scan(app().getContentResolver(), other);
        GIFView wink = (GIFView) ((ViewFlipper) player("Fun", 0).findViewById(R.id.flipper)).getCurrentView();
        // Each view keeps its own decoder: the first still reports width 8 after a 4-wide GIF has
        // opened.
        assertEquals("8 4", gif.decoder.getWidth() + " " + wink.decoder.getWidth());
        GifDecoder decoder = new GifDecoder(); // the second frame brings its own colour table: blue
        decoder.read(new ByteArrayInputStream(Files.readAllBytes(f.toPath())));
        // The first pixel of frame 1 is opaque blue in ARGB, so the decoder used the second
        // frame's own colour table.
        assertEquals(0xff0000ff, decoder.getFrame(1)[0]);

        // shared by message, the same GIF plays in the composer's preview
        player.findViewById(R.id.share).performClick();
        sendPMM composer = Robolectric.buildActivity(sendPMM.class, shadowOf(player).getNextStartedActivity()).setup().get();
        PersistentGIFView preview = shownGif(composer.getWindow().getDecorView());
        assertNotNull(preview);
        List<Integer> shown = new ArrayList<>();
        // The composer's preview has to animate too, through the same three-change check on its
        // own frame counter.
        TestSupport.until(() -> frame(shown, preview.currentFrame) && shown.size() >= 3);
    }

    // --- the app's ways in ---

    /** The player as the photo grid opens it: Photo Center, Phone Gallery, the album, a tap on a photo. */
    static PhotoPlayer player(String album, int position) {
        // Mode 0 shows the album grid (R.id.albums), which this method reads.
        GalleryPicker picker = Robolectric.buildActivity(GalleryPicker.class, new Intent(app(), GalleryPicker.class).putExtra("mode", 0)).setup().get();
        AdapterView albums = picker.findViewById(R.id.albums);
        TestSupport.until(() -> rows(albums).stream().anyMatch(r -> r.startsWith(album + " (")));
        // Albums are matched on the name plus " (", because the count that follows depends on the
        // pictures present.
        click(albums, rows(albums).stream().filter(r -> r.startsWith(album + " (")).findFirst().get());
        ManagePhotos photos = Robolectric.buildActivity(ManagePhotos.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        AdapterView grid = photos.findViewById(R.id.gridview);
        // The grid fills in the background, so the tap waits until the child at the position
        // exists.
        TestSupport.until(() -> grid.getChildCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return Robolectric.buildActivity(PhotoPlayer.class, shadowOf(photos).getNextStartedActivity()).setup().get();
    }

    /** Runs the photo editor stand-in on the request and hands its result back; returns the edited picture. */
    static Uri edit(Activity caller, IntentForResult request) {
        Activity editor = Robolectric.buildActivity(FeatherActivity.class, request.intent).setup().get();
        // Delivers the editor's result code and Intent back to the caller as though the started
        // activity had returned.
        shadowOf(caller).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return shadowOf(editor).getResultIntent().getData();
    }

    // --- helpers ---

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A file on the device's storage, its folder made. */
    static File file(String path) {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Creates any missing folders, so a test can write straight into a new album path such as
        // Pictures/Fun.
        f.getParentFile().mkdirs();
        return f;
    }

    /** A picture on the device's storage, in the media store. */
    static Uri photo(String path, int w, int h, int rgb) throws Exception {
        return MediaStoreStandIn.scan(app().getContentResolver(), MediaStoreStandIn.picture(file(path), w, h, rgb));
    }

    static String bucket(String dir) {
        // The same derivation as the URI's bucketId parameter: the hash of the lower-cased full
        // path, written as a decimal string.
        return String.valueOf(file(dir).getPath().toLowerCase().hashCode());
    }

    static int count() {
        // Counts every image row in the external media store, across all albums.
        Cursor cursor = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text each row of the list shows. */
    static List<String> rows(AdapterView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            // Views are inflated fresh for every position, so rows not on screen are read as well.
            StartApp.print(list.getAdapter().getView(i, null, list), row);
            rows.add(row.toString().trim());
        }
        return rows;
    }

    static void click(AdapterView list, String row) {
        // An unknown row gives index -1 and fails in getView, so callers pass text exactly as
        // rows() shows it.
        int i = rows(list).indexOf(row);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Long-presses the list's child at the position; returns the context menu it shows. */
    static AlertDialog contextMenu(AdapterView list, int position) {
        list.showContextMenuForChild(list.getChildAt(position));
        // Returns the most recent dialog shown, which is the menu opened just above.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The view showing the text in the topmost popup window that has it. */
    static View popup(String text) {
        TestSupport.settle(50);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Windows are scanned from the last one added, so the topmost popup wins when several show
        // the text.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = TestSupport.find(windows.get(i), text);
            // A plain label inside a clickable row is replaced by its parent, so the caller's
            // click reaches the row.
            if (v != null) return v.isClickable() ? v : (View) v.getParent();
        }
        throw new AssertionError("no popup shows " + text);
    }

    static PersistentGIFView shownGif(View v) {
        if (v instanceof PersistentGIFView && v.isShown()) return (PersistentGIFView) v;
        // Searches depth first and returns the first shown PersistentGIFView; a hidden one is
        // passed over.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            PersistentGIFView found = shownGif(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Sends four events 20 ms apart: DOWN, two MOVEs and UP. x steps evenly, for example 300,
        // 216.7, 133.3, 50, while y stays at 200.
        for (int i = 0; i <= 3; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 3, 200, 0));
        // Lets the flip animation and any toast finish before the caller asserts.
        TestSupport.settle(100);
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 150, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 150, 150, 0));
        // Sleeps so that the next tap falls inside the double-tap window rather than landing at
        // the same instant.
        SystemClock.sleep(50);
    }

    /** Records the frame when it differs from the last one recorded; always true. */
    static boolean frame(List<Integer> seen, int frame) {
        // Adds a value only when it differs from the last one recorded, so repeated polls of one
        // frame count once.
        if (seen.isEmpty() || seen.get(seen.size() - 1) != frame) seen.add(frame);
        return true;
    }

    /** An animated GIF of two w x h frames of one colour, 100 ms each; the second has its own colour table. */
    static byte[] gif(int w, int h, int first, int second) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // GIF89a is the version that allows the graphic control extension each frame uses.
        o.writeBytes("GIF89a".getBytes());
        // Logical screen descriptor: the width and height are written as their low byte only, so
        // both must be below 256. 0x86 turns on a 128-entry global colour table.
        o.writeBytes(new byte[] {(byte) w, 0, (byte) h, 0, (byte) 0x86, 0, 0});
        table(o, first);
        for (int frame = 0; frame < 2; frame++) {
            // Each frame gets a control block with a delay of 10 hundredths of a second, then an
            // image descriptor covering the whole screen. Frame 0 uses the global table, and frame
            // 1 sets 0x86 for a local 128-entry table.
            o.writeBytes(new byte[] {0x21, (byte) 0xf9, 4, 0, 10, 0, 0, 0, 0x2c, 0, 0, 0, 0, (byte) w, 0, (byte) h, 0, (byte) (frame == 0 ? 0 : 0x86)});
            if (frame == 1) table(o, second);
            // 7-bit codes: a clear code before every 126 pixels keeps each code one byte wide
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int i = 0; i < w * h; i++) {
                // 128 is the clear code for a minimum code size of 7. Every pixel is index 0, so
                // each frame is a single colour.
                if (i % 126 == 0) data.write(128);
                data.write(0);
            }
            data.write(129);
            // Minimum LZW code size 7, which makes 128 the clear code and 129 the end code. For 8
            // x 6 = 48 pixels the data is 50 bytes: one clear, 48 zeros and the end.
            o.write(7);
            byte[] d = data.toByteArray();
            // Data is split into sub-blocks of at most 255 bytes, each preceded by its length. A
            // zero-length block ends the frame.
            for (int i = 0; i < d.length; i += 255) {
                o.write(Math.min(255, d.length - i));
                o.write(d, i, Math.min(255, d.length - i));
            }
            o.write(0);
        }
        o.write(0x3b);
        return o.toByteArray();
    }

    static void table(ByteArrayOutputStream o, int rgb) {
        // 128 entries of three bytes each is 384 bytes. Only entry 0 gets the colour, and the rest
        // stay black.
        byte[] t = new byte[128 * 3];
        t[0] = (byte) (rgb >> 16);
        t[1] = (byte) (rgb >> 8);
        t[2] = (byte) rgb;
        o.writeBytes(t);
    }
}

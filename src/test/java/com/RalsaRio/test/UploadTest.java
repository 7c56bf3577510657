/*
 * Exercises the app's upload paths under Robolectric: a camera capture from the Photo Center
 * upload grid, a cancelled capture, the upload dialog's choices, and a batch upload through
 * UploadService. Screens are reached as the app reaches them, by clicking buttons and building
 * activities from the intents the shadows record. Robolectric does not pass results between these
 * activities by itself, so form and deliver move the UploadActivity request and result by hand.
 * Every check ends at the server: pictures lists the user's pictures and albums, and stored
 * downloads the saved bytes to compare with what was written on the device.
 */
package com.RalsaRio.test;

import static com.RalsaRio.test.PhoneGalleryTest.app;
import static com.RalsaRio.test.PhoneGalleryTest.file;
import static com.RalsaRio.test.PhoneGalleryTest.photo;
import static com.RalsaRio.test.PhoneGalleryTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.RalsaRio.main.BlogAlbum;
import com.RalsaRio.main.FFMPictureList;
import com.RalsaRio.main.PhotoPlayer;
import com.RalsaRio.main.UploadActivity;
import com.RalsaRio.photos.ManagePhotos;
import com.RalsaRio.photos.R;
import com.RalsaRio.services.UploadService;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Uploading the phone's pictures: the camera, the upload dialog, one picture and several. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Test
    public void takesAPictureAndUploadsIt() throws Exception {
        // Sign-in comes first so the app has login settings before any upload screen opens.
        JSONObject me = TestSupport.signIn("Shooter");
        MediaStoreStandIn.install();
        ManagePhotos photos = uploadScreen();
        // record starts the camera for a result; EXTRA_OUTPUT is the Uri the camera must write to,
        // so the test writes a generated 64x48 JPEG there itself and answers RESULT_OK with an
        // empty intent.
        photos.findViewById(R.id.record).performClick();
        IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] picture = Files.readAllBytes(MediaStoreStandIn.picture(file("shot.jpg"), 64, 48, 0x336699).toPath());
        try (OutputStream out = app().getContentResolver().openOutputStream(shot)) {
            out.write(picture);
        }
        shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        // the photo editor, then the upload dialog; the unedited capture is dropped
        IntentForResult editor = shadowOf(photos).getNextStartedActivityForResult();
        // The editor receives the captured Uri as data; after editing, the phone gallery holds one
        // entry, not two.
        assertEquals(shot, editor.intent.getData());
        Uri edited = PhoneGalleryTest.edit(photos, editor);
        assertEquals(1, PhoneGalleryTest.count());
        // form also checks that the upload dialog was requested with code 333.
        UploadActivity form = form(photos);
        ((EditText) form.findViewById(R.id.filename)).setText("Sunset");
        // upload_go sets the dialog's result and finishes it; deliver hands that result back,
        // after which the upload screen finishes itself and starts BlogAlbum.
        form.findViewById(R.id.upload_go).performClick();
        deliver(photos, form);
        TestSupport.until(photos::isFinishing);

        Intent album = shadowOf(photos).getNextStartedActivity();
        assertEquals(BlogAlbum.class.getName(), album.getComponent().getClassName());
        BlogAlbum shown = Robolectric.buildActivity(BlogAlbum.class, album).setup().get();
        // The album title counts the pictures, so "1-1 of 1" confirms that exactly one picture
        // landed.
        TestSupport.until(() -> "My Pictures (1-1 of 1)".equals(text(shown, R.id.blogAlbumTitle)));
        JSONObject reply = pictures(me), item = reply.getJSONArray("album").getJSONObject(0);
        assertEquals("Sunset", item.getString("name"));
        // The server must hand back exactly the bytes written to the camera's output Uri.
        assertArrayEquals(picture, stored(reply, item));
        assertTrue(edited.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void cancelledCaptureLeavesNoPicture() throws Exception {
        TestSupport.signIn("Shy");
        MediaStoreStandIn.install();
        // Opens the photo screen directly with the camera and manage extras; the capture request
        // is made during creation, without any click.
        Intent camera = new Intent(app(), ManagePhotos.class).putExtra("camera", 1).putExtra("manage", 4);
        ManagePhotos photos = Robolectric.buildActivity(ManagePhotos.class, camera).setup().get();
        IntentForResult capture = shadowOf(photos).getNextStartedActivityForResult();
        // One gallery entry already exists before the camera answers; cancelling removes it, so
        // the count falls to 0 and the screen finishes.
        assertEquals(1, PhoneGalleryTest.count());
        shadowOf(photos).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, PhoneGalleryTest.count());
        assertTrue(photos.isFinishing());
    }

    @Test
    public void uploadDialogChoicesReachTheAlbum() throws Exception {
        JSONObject me = TestSupport.signIn("Chooser");
        MediaStoreStandIn.install();
        // a big photo (over 960 px and 300 KB), so the dialog offers a resized copy or the original
        BufferedImage noise = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        // Random pixels compress poorly, so the JPEG stays large; the fixed seed gives the same
        // bytes on every run.
        Random random = new Random(7);
        for (int x = 0; x < 1200; x++)
            for (int y = 0; y < 900; y++) noise.setRGB(x, y, random.nextInt());
        ImageIO.write(noise, "jpeg", file("Pictures/Trips/big.jpg"));
        // Scanning registers the file with the media store so the player can find it as picture 0
        // of the Trips album.
        MediaStoreStandIn.scan(app().getContentResolver(), file("Pictures/Trips/big.jpg"));
        PhotoPlayer player = PhoneGalleryTest.player("Trips", 0);
        player.findViewById(R.id.upload).performClick();
        UploadActivity form = form(player);
        // The name field starts as the file name without its extension.
        assertEquals("big", text(form, R.id.filename));
        Spinner type = form.findViewById(R.id.upload_type), category = form.findViewById(R.id.upload_category),
                size = form.findViewById(R.id.upload_size), albums = form.findViewById(R.id.blogalbums);
        // The resized choice keeps the 4:3 shape at 960 wide: 1200 and 900 scaled by 0.8 give 960
        // and 720; the second entry is the original size.
        assertEquals(List.of("960x720", "1200x900"), items(size));
        // The album spinner fills from the server in the background; a fresh account lists only
        // Mobile Picture.
        TestSupport.until(() -> items(albums).equals(List.of("Mobile Picture")));
        // These indices surface in the result intent below: type 2 becomes "Private", category 3
        // becomes ss_category_keys[3], and size 1 is the original 1200x900.
        type.setSelection(2);
        category.setSelection(3);
        size.setSelection(1);
        ((EditText) form.findViewById(R.id.filename)).setText("Beach day");

        // a new album: the dialog's name goes to the server, which selects it
        form.findViewById(R.id.CreateAlbumButton).performClick();
        // The create button opens a dialog; once the server answers, the spinner selects the new
        // album, which is why the wait polls its selected item.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.albumname)).setText("Holidays");
        dialog.findViewById(R.id.create_album).performClick();
        TestSupport.until(() -> "Holidays".equals(albums.getSelectedItem()));

        form.findViewById(R.id.upload_go).performClick();
        // The result is read straight after the click because upload_go finishes the dialog with
        // it at once.
        Intent result = shadowOf(form).getResultIntent();
        assertEquals("Private", result.getStringExtra("type"));
        assertEquals(form.getResources().getStringArray(R.array.ss_category_keys)[3], result.getStringExtra("category"));
        assertEquals(1, result.getIntExtra("size", -1));
        deliver(player, form);
        TestSupport.until(player::isFinishing);
        assertEquals(BlogAlbum.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        JSONObject reply = pictures(me);
        JSONObject item = reply.getJSONArray("album").getJSONObject(0);
        assertEquals("Beach day", item.getString("name"));
        // Because the original size was chosen, the stored bytes match the file on disk exactly.
        assertArrayEquals(Files.readAllBytes(file("Pictures/Trips/big.jpg").toPath()), stored(reply, item));
        // The new album exists on the server with this one picture in it.
        assertTrue(reply.getJSONArray("albums").toString().contains("{\"album_name\":\"Holidays\",\"count\":\"1\""));
        // A listing without a cookie and with public set to pub must not show the picture, since
        // its type is Private.
        assertFalse(TestSupport.post("http://mmm.app.example/api/fetchPictureList.php", "", "public", "pub", "source", "6",
                "type", "SS", "uid", me.getString("sdir")).contains("Beach day"));
    }

    @Test
    public void uploadsSeveralPicturesInTheBackground() throws Exception {
        JSONObject me = TestSupport.signIn("Sender");
        MediaStoreStandIn.install();
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < 3; i++) uris.add(photo("DCIM/Camera/p" + i + ".jpg", 1100, 800, 0x202020 * (i + 1)));
        ManagePhotos photos = uploadScreen();
        AbsListView grid = photos.findViewById(R.id.gridview);
        // Waits until the title counts all three photos and the grid has laid out all three cells,
        // so checkBox can reach them.
        TestSupport.until(() -> "Upload Photos (3)".equals(text(photos, R.id.photoListTitle)) && grid.getChildCount() == 3);
        photos.findViewById(R.id.upload_button_go).performClick();
        // Upload with nothing ticked is refused with a toast, shown during the click itself.
        assertEquals("Please select at least one photo to upload.", ShadowToast.getTextOfLatestToast());
        // Cells 0 and 2 are ticked; the service later receives them as 2 then 0, and cell 1 is
        // never sent.
        checkBox(grid, 0).performClick();
        checkBox(grid, 2).performClick();
        assertTrue(checkBox(grid, 2).isChecked());
        photos.findViewById(R.id.upload_button_go).performClick();
        UploadActivity form = form(photos);
        // With several photos the dialog hides the name entry; names come from the file names
        // instead, as p0 and p2 on the server show.
        assertEquals(View.GONE, form.findViewById(R.id.titleLL).getVisibility());
        form.findViewById(R.id.upload_go).performClick();
        deliver(photos, form);
        // Unlike the single upload, the screen has finished by the time deliver returns, with no
        // waiting, because the work is handed to UploadService.
        assertTrue(photos.isFinishing());

        // The service is started on the application; handleIntent runs it on the test thread, so
        // notification 333 exists when it returns.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(List.of(uris.get(2).toString(), uris.get(0).toString()), service.getStringArrayListExtra("urilist"));
        Robolectric.buildIntentService(UploadService.class, service).create().handleIntent();
        Notification done = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(333);
        assertEquals("Uploading Complete", done.tickerText);
        Intent album = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(BlogAlbum.class.getName(), album.getComponent().getClassName());
        // The finished notification opens BlogAlbum, and the test expects its aid extra to be
        // "101".
        assertEquals("101", album.getStringExtra("aid"));
        JSONArray items = pictures(me).getJSONArray("album");
        // Exactly the two ticked pictures reach the server.
        assertEquals(2, items.length());
        assertTrue(items.toString(), items.toString().contains("\"name\":\"p2\"") && items.toString().contains("\"name\":\"p0\""));
    }

    // --- the app's ways in ---

    /** Photo Center's Upload button: the photo grid in upload mode. */
    static ManagePhotos uploadScreen() {
        // Photo Center is built without a launch intent; its Upload button starts ManagePhotos,
        // which is then built from that started intent.
        FFMPictureList center = Robolectric.buildActivity(FFMPictureList.class).setup().get();
        center.findViewById(R.id.upload).performClick();
        return Robolectric.buildActivity(ManagePhotos.class, shadowOf(center).getNextStartedActivity()).setup().get();
    }

    /** The upload dialog the screen asked for (request 333). */
    static UploadActivity form(Activity caller) {
        // Takes the most recent for-result request of caller, so it must be called right after the
        // click that made it.
        IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(333, request.requestCode);
        return Robolectric.buildActivity(UploadActivity.class, request.intent).setup().get();
    }

    /** Hands the dialog's result back to the screen that asked for it. */
    static void deliver(Activity caller, UploadActivity form) {
        // The dialog must already have finished; receiveResult is given the dialog's own launch
        // intent so Robolectric can match it to the pending request and its code.
        assertTrue(form.isFinishing());
        shadowOf(caller).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** The tick box of the grid's cell (its id is set to the position). */
    static CheckBox checkBox(AbsListView grid, int position) {
        // Cell children are indexed as the layout places them, with the check box at index 1.
        return (CheckBox) ((ViewGroup) grid.getChildAt(position)).getChildAt(1);
    }

    /** The picture's bytes as the server hands them out. */
    static byte[] stored(JSONObject reply, JSONObject item) throws Exception {
        // The file URL is the reply's pref prefix joined to the item's file name.
        try (InputStream in = new URL(reply.getString("pref") + item.getString("file")).openStream()) {
            return in.readAllBytes();
        }
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // A spinner with no adapter yet yields an empty list, so until can poll albums before the
        // server's reply has filled it.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        return items;
    }

    /** The user's own pictures and albums as the server lists them, oldest last. */
    static JSONObject pictures(JSONObject me) throws Exception {
        // The owner's private listing, sent with the owner's cookie; fetch_albums 1 makes the
        // reply include the albums with their counts.
        return new JSONObject(TestSupport.post("http://mmm.app.example/api/fetchPictureList.php",
                TestSupport.cookie(me), "public", "pri", "source", "6", "type", "SS",
                "uid", me.getString("sdir"), "fetch_albums", "1"));
    }
}

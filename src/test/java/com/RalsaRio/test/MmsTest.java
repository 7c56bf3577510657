/*
 * Tests the MMS composer (sendPMM) and the mms providers against the phone's MMS store, media
 * store and contacts, all installed fresh before each test. Each test builds a composer from a
 * share Intent, picks recipients through the To field's suggestion list, and presses send. It then
 * reads the result from the status text and toasts, and from the single service start. The outbox
 * rows, parts and addresses are read back through the content resolver with column() and count().
 */
package com.RalsaRio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.PhotoPlayer;
import com.RalsaRio.mms.DraftsColumns;
import com.RalsaRio.mms.MmsInbox;
import com.RalsaRio.mms.MmsOutbox;
import com.RalsaRio.mms.MmsSent;
import com.RalsaRio.mms.RecipientsEditor;
import com.RalsaRio.mms.sendPMM;
import com.RalsaRio.photos.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The MMS composer (sendPMM) and the mms package, with the phone's MMS store and contacts stood in. */
@RunWith(RobolectricTestRunner.class)
public class MmsTest {
    /**
     * The application's resolver, used both to add contacts and media and to read the MMS rows
     * back.
     */
    private ContentResolver cr;

    @Before
    public void setUp() {
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Marks the keyboard as exposed in the configuration for every test in this class.
        RuntimeEnvironment.setQualifiers("+keysexposed"); // a phone whose keyboard is available
        MmsStandIn.install();
        MediaStoreStandIn.install();
        ContactsStandIn.install();
        // Clearing the cache keeps the signed-out tests signed out even after another test has
        // signed in.
        FFMApp.userSettingsCache = null; // static: a session of an earlier test in this JVM
    }

    private void contact(long id, String name, String number) {
        ContentValues v = new ContentValues();
        v.put(Phone.CONTACT_ID, id);
        v.put(Phone.DISPLAY_NAME, name);
        v.put(Phone.NUMBER, number);
        // One Phone row per contact, so typing a name in the To field can find it.
        cr.insert(Phone.CONTENT_URI, v);
    }

    /** A media file of the given size, added to the media store as the scanner does. */
    private Uri media(String kind, String name, String type, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        // Writes zero bytes of the requested size, so the size checks on the composer see exactly
        // that length.
        Files.write(f.toPath(), new byte[size]);
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("mime_type", type);
        return cr.insert(Uri.parse("content://media/external/" + kind + "/media"), v);
    }

    private static sendPMM compose(Intent intent) {
        // windowFocusChanged(true) gives the composer window focus after setup, which Robolectric
        // does not do by itself.
        return Robolectric.buildActivity(sendPMM.class, intent).setup().windowFocusChanged(true).get();
    }

    private static Intent share(String type, Uri stream) {
        return new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), sendPMM.class)
                .setType(type).putExtra(Intent.EXTRA_STREAM, stream);
    }

    /** Types into the To field and takes the first suggestion, as the keyboard's completion does. */
    private static void pick(sendPMM pmm, String typed) {
        RecipientsEditor to = pmm.findViewById(R.id.to);
        to.requestFocus();
        to.append(typed);
        // Waits until the filter has run and the sixth column of the first suggestion begins with
        // the typed text, so the committed completion is that contact.
        TestSupport.until(() -> to.getAdapter().getCount() > 0 && ((Cursor) to.getAdapter().getItem(0)).getString(5).startsWith(typed));
        to.showDropDown(); // the host's window is not shown, so the list does not open by itself
        TestSupport.settle(100);
        // Commits position 0 of the drop-down as the picked recipient.
        to.onCommitCompletion(new CompletionInfo(0, 0, null));
        TestSupport.settle(100);
    }

    private static String send(sendPMM pmm) {
        pmm.findViewById(R.id.send).performClick();
        TextView status = pmm.findViewById(R.id.msg_text_mms);
        // The status line is hidden until the send has finished, so its text is the final outcome.
        TestSupport.until(() -> status.getVisibility() == View.VISIBLE);
        return status.getText().toString();
    }

    /** The one message handed to the platform's MMS service: its uri in the outbox. */
    private static Uri handedOver() {
        // A test that sends expects exactly one start of TransactionService, and no further
        // service start after it.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.android.mms.transaction.TransactionService", i.getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        return Uri.parse(i.getStringExtra("uri"));
    }

    /** A column of the first row under uri (of that content type, when one is given). */
    private String column(Uri uri, String type, String column) {
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            while (c.moveToNext())
                if (type == null || type.equals(c.getString(c.getColumnIndex("ct")))) return c.getString(c.getColumnIndex(column));
        }
        return null;
    }

    private int count(Uri uri) {
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            // try-with-resources closes the cursor after the count has been read.
            return c.getCount();
        }
    }

    @Test
    public void sharedPictureGoesOutAsMmsToPickedRecipients() throws Exception {
        contact(1, "Ann Lee", "555-0101");
        contact(2, "Bo Diaz", "555-0202");
        contact(3, "Cy Roe", "555-0303");
        contact(4, "Flo Fox", "555-0404");
        contact(5, "Gil Gray", "555-0505");
        File f = MediaStoreStandIn.picture(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "beach.jpg"), 1600, 1200, 0x3366cc);
        Activity player = Robolectric.buildActivity(PhotoPlayer.class, new Intent(Intent.ACTION_VIEW, MediaStoreStandIn.scan(cr, f))).setup().get();
        player.findViewById(R.id.share).performClick();
        // The composer is built from the Intent that the player's share button started, not from a
        // hand-made one.
        sendPMM pmm = compose(shadowOf(player).getNextStartedActivity());
        pick(pmm, "Flo");
        pick(pmm, "Gil");
        pick(pmm, "Ann");
        pick(pmm, "Bo");
        pick(pmm, "Cy");
        RecipientsEditor to = pmm.findViewById(R.id.to);
        // After the five picks the field reads "Flo Fox, Gil Gray, Ann Lee, Bo Diaz, Cy Roe, ".
        // Cutting the first two leaves "Ann Lee, Bo Diaz, Cy Roe, ".
        to.getText().delete(0, "Flo Fox, Gil Gray, ".length()); // the first two chips, selected together
        to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)); // the space after the last chip
        to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)); // Cy's chip
        // The first delete key leaves "Ann Lee, Bo Diaz, Cy Roe,", and the second removes Cy's
        // whole chip rather than one character.
        assertEquals("Ann Lee, Bo Diaz, ", to.getText().toString());
        ((EditText) pmm.findViewById(R.id.subject)).setText("Beach; sunset");
        ((EditText) pmm.findViewById(R.id.message)).setText("Look at this");

        assertEquals("The message has been sent to Ann Lee, Bo Diaz", send(pmm));
        Uri mms = handedOver();
        // Dropping the trailing numeric id must leave the outbox URI itself, so the message was
        // stored in the outbox.
        assertEquals(MmsOutbox.OUTBOX, Uri.parse(mms.toString().replaceAll("/\\d+$", "")));
        String id = mms.getLastPathSegment();
        assertEquals("Beach; sunset", column(MmsOutbox.OUTBOX, null, "sub"));
        // Only the outbox holds the message: the drafts, sent and inbox stores are all empty.
        assertEquals(0, count(DraftsColumns.DRAFTS_URI) + count(MmsSent.SENT) + count(MmsInbox.INBOX));
        Uri parts = Uri.parse("content://mms/" + id + "/part");
        // The typed body comes back with a footer line added after it.
        assertEquals("Look at this\n Via mediashare.example", column(parts, "text/plain", "text"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(column(parts, "image/jpeg", "_data"), o);
        // 1600 x 1200 comes back as 640 x 480, which keeps the 4:3 ratio. Only the bounds are
        // decoded, since inJustDecodeBounds is set.
        assertEquals(640 + "x" + 480, o.outWidth + "x" + o.outHeight); // resized to the carrier's limit
        StringBuilder addresses = new StringBuilder();
        try (Cursor c = cr.query(Uri.parse("content://mms/" + id + "/addr"), null, null, null, null)) {
            while (c.moveToNext()) addresses.append(c.getString(c.getColumnIndex("address"))).append(' ');
        }
        // The address rows in order are the token row and then the two remaining recipients, with
        // the dashes taken out of "555-0101" and "555-0202". Flo, Gil and Cy are absent.
        assertEquals("insert-address-token 5550101 5550202 ", addresses.toString());
    }

    @Test
    public void videoGoesUpWithItsLinkBySms() throws Exception {
        // Signed in, the video is uploaded and its link goes out by SMS, unlike the signed-out
        // video case in the next test.
        TestSupport.signIn("Vic");
        contact(1, "Ann Lee", "555-0101");
        contact(2, "Bo Diaz", "555-0202");
        sendPMM pmm = compose(share("video/3gpp", media("video", "clip.3gp", "video/3gpp", 20000)));
        pick(pmm, "Ann");
        pick(pmm, "Bo");
        ((EditText) pmm.findViewById(R.id.message)).setText("Our clip");
        assertEquals("The message has been sent to Ann Lee, Bo Diaz", send(pmm));
        Uri parts = Uri.parse("content://mms/" + handedOver().getLastPathSegment() + "/part");
        // The part still holds all 20000 bytes of the video file.
        assertEquals(20000, new File(column(parts, "video/3gpp", "_data")).length());
        // The text part has to carry a link to the full message, which is fetched below.
        Matcher link = Pattern.compile("Click (\\S+) for entire message").matcher(column(parts, "text/plain", "text"));
        assertTrue(link.find());
        // The stand-in keeps what the link request carried: the text, the number and the uploaded video.
        try (InputStream in = new URL(link.group(1)).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<p>Our clip</p>") && page.contains(">clip</a>"));
        }
        List<?> stored = (List<?>) PushTest.stored("messages"); // each number apart: txt|phone|pid|...
        Object sms = stored.get(stored.size() - 1);
        // Both numbers, without dashes and joined by a comma, follow the text in the last stored
        // SMS.
        assertTrue(((String) PushTest.get(sms.getClass(), sms, "text")).startsWith("Our clip|5550101,5550202|"));
    }

    @Test
    public void refusesNoRecipientAndTooLargeVideo() throws Exception {
        contact(1, "Ann Lee", "555-0101");
        // 400 * 1024 = 409600 bytes, large enough to bring up the size limit toast when signed
        // out.
        Uri big = media("video", "long.3gp", "video/3gpp", 400 * 1024);
        sendPMM pmm = compose(share("video/3gpp", big));
        assertEquals("Message size limit reached. Please login to use our network service to send large media files.", ShadowToast.getTextOfLatestToast());
        ((EditText) pmm.findViewById(R.id.message)).setText("Hello");
        pmm.findViewById(R.id.send).performClick();
        // Sending with a body but no recipient is refused before anything is stored.
        assertEquals("Please enter a valid phone number.", ShadowToast.getTextOfLatestToast());
        ((EditText) pmm.findViewById(R.id.message)).setText("");
        pick(pmm, "Ann");
        pmm.findViewById(R.id.send).performClick(); // the video was not kept
        // With a recipient and an empty body the send is still refused, because the oversized
        // video was dropped when the composer opened.
        assertEquals("Please enter a message or pickup a media to send", ShadowToast.getTextOfLatestToast());
        TestSupport.signIn("Una");
        compose(share("video/3gpp", big)); // signed in, it is kept to go up to the blog instead
        assertEquals("Message size limit reached. The media will be uploaded into your blog for private viewing by recipient.",
                ShadowToast.getTextOfLatestToast());
        // None of the refused sends, nor the signed-in compose, started the MMS service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}

/*
 * Robolectric tests that drive the photo chat screens: the inbox (SnapMsgList), the send list
 * (SnapSendList) and the message player (FFMSnapMsgPlayer). Accounts come from TestSupport, and
 * incoming messages are posted straight to the upload endpoint by snap, as another device would.
 * Screens are linked by hand: a test takes the intent an activity started for a result, builds the
 * target activity from it, and hands that activity's result code and intent back through
 * receiveResult. Server-backed lists are awaited with TestSupport.until on a condition before any
 * row is read. use swaps the stored session so one process can act as a second account.
 */
package com.RalsaRio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.RalsaRio.test.TestSupport.cookie;
import static com.RalsaRio.test.TestSupport.rows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.FFMSnapMsgPlayer;
import com.RalsaRio.main.SnapMsgList;
import com.RalsaRio.main.SnapSendList;
import com.RalsaRio.photos.R;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Photo chat: the inbox, sending a picture message, viewing a received one. */
@RunWith(RobolectricTestRunner.class)
public class PhotoChatTest {
    /**
     * Base of the API that fetchSnapMsgCnt.php is called on, to read the unread count directly
     * after viewing.
     */
    static final String API = "http://mm4.photoapp.example/api/";
    /**
     * Application context, set in setUp; the send test registers the captured photo's bytes with
     * its content resolver.
     */
    Context app;

    @Before
    public void setUp() {
        // Called before every test, ahead of any account creation or activity build.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Sends a picture message from one account to another, as another device would. */
    static void snap(JSONObject from, JSONObject to, int mark) throws Exception {
        // Succeeds only if the reply text contains "sts":"OK". "uid" is the recipient's sdir, and
        // "mark" becomes the number the inbox row shows after "OPEN - ": 9 here gives "OPEN - 9",
        // and 2 in the viewing test gives the button text "OPEN - 2".
        assertTrue(TestSupport.upload("http://mm4.photomsg.example/api/uploadPicMessage.php", cookie(from), TestSupport.jpeg(),
                "uid", to.getString("sdir"), "mark", String.valueOf(mark)).contains("\"sts\":\"OK\""));
    }

    /** Makes the app's session the given account's, as its log-in does. */
    static void use(JSONObject u) throws Exception {
        // Save and load both use the "RalsaRio" preferences file, and the save must come first, so
        // the load puts the new account into the app's session.
        FFMApp.saveLoginSettings(u, RuntimeEnvironment.getApplication().getSharedPreferences("RalsaRio", 0));
        FFMApp.loadSettings(RuntimeEnvironment.getApplication().getSharedPreferences("RalsaRio", 0));
    }

    static SnapMsgList openInbox() {
        // As Photo Center's badge opens it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SnapMsgList.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // setup() takes the activity through create, start and resume before it is returned, so
        // its first load has already been started.
        return Robolectric.buildActivity(SnapMsgList.class, i).setup().get();
    }

    @Test
    public void inboxShowsTheMessagesNewestFirstAndRefreshes() throws Exception {
        // Bob sends before Cy, so newest-first order puts Cy's row at index 0.
        JSONObject bob = TestSupport.newAccount("Bob"), cy = TestSupport.newAccount("Cy");
        JSONObject ann = TestSupport.signIn("Ann");
        snap(bob, ann, 9);
        snap(cy, ann, 9);
        SnapMsgList inbox = openInbox();
        ListView list = inbox.getListView();
        // Rows arrive after the load finishes, so the count is awaited before any row text is
        // read.
        TestSupport.until(() -> list.getCount() == 2);
        assertTrue(rows(list).get(0).endsWith("from: Cy OPEN - 9 "));
        assertTrue(rows(list).get(1).endsWith("from: Bob OPEN - 9 "));
        assertEquals("Photo Chat", ((TextView) inbox.findViewById(R.id.listTitle)).getText().toString());

        // A third message sent after the inbox is open does not appear until reload_page is
        // clicked; it then goes to the top as the newest.
        snap(bob, ann, 9);
        inbox.findViewById(R.id.reload_page).performClick();
        TestSupport.until(() -> list.getCount() == 3);
        assertTrue(rows(list).get(0).endsWith("from: Bob OPEN - 9 "));
    }

    @Test
    public void sendsAPictureFromTheCameraToAFriendPickedInTheSendList() throws Exception {
        JSONObject bob = TestSupport.newAccount("Bob"), cy = TestSupport.newAccount("Cy");
        // Dee signs up directly, without a session cookie, as a woman. Unique email, id and name
        // come from nanoTime. Ann does not follow her, so Dee can only reach the send list through
        // the "ladies" filter.
        JSONObject dee = new JSONObject(TestSupport.post("https://www.photoapp.example/iui/SignUp.php", null,
                "email", "dee" + System.nanoTime() + "@mail.example", "passwd", "secret", "name", "Dee" + System.nanoTime() % 1000, "id", "dee" + System.nanoTime(), "sex", "F"));
        JSONObject ann = TestSupport.signIn("Ann");
        // Ann follows Bob and Cy, which gives the send list exactly those two friends.
        for (JSONObject f : new JSONObject[] {bob, cy})
            TestSupport.post("http://mm1.photoshare.example/api/statusRequest.php", cookie(ann), "act", "follow", "uid", f.getString("sdir"));
        SnapMsgList inbox = openInbox();
        // Ann has no messages yet, so the inbox must settle at zero rows.
        TestSupport.until(() -> inbox.getListView().getCount() == 0);

        // Camera button, then "camera" in its menu: the photo goes into a new media row.
        inbox.findViewById(R.id.cameraBtn).performClick();
        TestSupport.clickMenu(inbox, "camera");
        // The capture intent carries the output Uri in EXTRA_OUTPUT. JPEG bytes are registered at
        // that Uri before RESULT_OK is delivered, so the inbox can read the photo when it handles
        // the result.
        ShadowActivity.IntentForResult capture = shadowOf(inbox).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] jpeg = TestSupport.jpeg();
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg));
        shadowOf(inbox).receiveResult(capture.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult pick = shadowOf(inbox).getNextStartedActivityForResult();
        // The inbox then opens the send list for a result with request code 3.
        assertEquals(3, pick.requestCode);
        ActivityController<SnapSendList> sending = Robolectric.buildActivity(SnapSendList.class, pick.intent).setup();
        SnapSendList send = sending.get();
        ListView friends = send.getListView();
        TestSupport.until(() -> friends.getCount() == 2);
        // The filter menu: "ladies" lists the women who take photo chats; Back returns to the friends.
        send.findViewById(R.id.searchButton).performClick();
        TestSupport.clickMenu(send, "ladies");
        String deeName = dee.getString("n");
        // With the "ladies" filter on, Dee appears and Bob, whom Ann follows, is absent. Back then
        // restores the two friends.
        TestSupport.until(() -> rows(friends).toString().contains(deeName));
        assertFalse(rows(friends).toString().contains("Bob"));
        send.onBackPressed();
        TestSupport.until(() -> friends.getCount() == 2);
        // "search": the search dialog hands the name typed back to the list.
        send.findViewById(R.id.searchButton).performClick();
        TestSupport.clickMenu(send, "search");
        // A new ACTION_SEARCH intent with query "bo", delivered as the search dialog would,
        // narrows the list to Bob alone.
        sending.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "bo"));
        TestSupport.until(() -> friends.getCount() == 1);
        assertEquals("[Bob ]", rows(friends).toString());
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        // Selecting the row updates the title's recipient count to 1.
        assertEquals("Send Photo To: 1", ((TextView) send.findViewById(R.id.flistTitle)).getText().toString());
        send.findViewById(R.id.Send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());

        // The send list's result goes back under the intent that started it. The inbox then shows
        // Ann's outgoing row "to: Bob".
        shadowOf(inbox).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        TestSupport.until(() -> inbox.getListView().getCount() == 1);
        assertTrue(rows(inbox.getListView()).get(0).endsWith("to: Bob "));

        // Bob's inbox on his device.
        use(bob);
        // After use(bob), a fresh inbox loads Bob's side, where Ann's picture is waiting unopened.
        ListView bobs = openInbox().getListView();
        TestSupport.until(() -> bobs.getCount() == 1);
        assertTrue(rows(bobs).get(0).endsWith("from: Ann OPEN - 9 "));
    }

    @Test
    public void viewingAPictureCountsDownClosesAndMarksItSeen() throws Exception {
        JSONObject bob = TestSupport.newAccount("Bob");
        JSONObject ann = TestSupport.signIn("Ann");
        // Mark 2 makes the open button read "OPEN - 2".
        snap(bob, ann, 2);
        SnapMsgList inbox = openInbox();
        ListView list = inbox.getListView();
        TestSupport.until(() -> list.getCount() == 1);
        // rows is called for its effect before getChildAt(0) is read; its result is discarded.
        rows(list);
        Button open = list.getChildAt(0).findViewById(R.id.openBox);
        assertEquals("OPEN - 2", open.getText().toString());
        open.performClick();

        // Clicking open started the player for a result; the player is built from that intent.
        ShadowActivity.IntentForResult view = shadowOf(inbox).getNextStartedActivityForResult();
        FFMSnapMsgPlayer player = Robolectric.buildActivity(FFMSnapMsgPlayer.class, view.intent).setup().get();
        // One child in viewholder means the picture is showing. The test then waits for the player
        // to finish on its own.
        TestSupport.until(() -> ((ViewGroup) player.findViewById(R.id.viewholder)).getChildCount() == 1);
        TestSupport.until(player::isFinishing);
        // Handing the player's result back makes the inbox hide the open button and recount: the
        // title shows 0 unread.
        shadowOf(inbox).receiveResult(view.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        TestSupport.until(() -> open.getVisibility() == View.GONE);
        assertEquals("Photo Chat (0 unread)", ((TextView) inbox.findViewById(R.id.listTitle)).getText().toString());

        // snappic.php marked it seen: a fresh load shows it opened.
        inbox.findViewById(R.id.reload_page).performClick();
        TestSupport.until(() -> !rows(list).get(0).contains("OPEN"));
        // The count endpoint reports n 0 and new 0 for Ann, so the view was recorded server-side
        // and not only in the list.
        assertEquals("{\"status\":\"OK\",\"n\":0,\"sts\":\"OK\",\"new\":0}",
                TestSupport.post(API + "fetchSnapMsgCnt.php", cookie(ann), "duid", ann.getString("sdir")));
    }
}

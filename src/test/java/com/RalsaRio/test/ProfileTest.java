/*
 * Robolectric tests that drive the user profile screen, its counters, the follow and friend
 * buttons, the photo-chat picker and the settings dialogs against the server that
 * TestSupport.server() prepares before each test. Helpers create state through HTTP posts (status,
 * befriend) and read it back either through the profile API (counters) or by reflection into the
 * server's store (stored). This lets each test compare what the screen shows with what the server
 * holds. Screens are started with FeedsTest.start and polled with until, because their data
 * arrives asynchronously. Popups and dialogs are found as the newest window or latest AlertDialog,
 * so they must be read right after the click that opens them.
 */
package com.RalsaRio.test;

import static com.RalsaRio.test.FeedsTest.follow;
import static com.RalsaRio.test.FeedsTest.like;
import static com.RalsaRio.test.FeedsTest.start;
import static com.RalsaRio.test.FeedsTest.upload;
import static com.RalsaRio.test.TestSupport.cookie;
import static com.RalsaRio.test.TestSupport.newAccount;
import static com.RalsaRio.test.TestSupport.post;
import static com.RalsaRio.test.TestSupport.signIn;
import static com.RalsaRio.test.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.RalsaRio.main.BlogAlbum;
import com.RalsaRio.main.BlogCommentList;
import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.FFMPhotoPlayer;
import com.RalsaRio.main.FFMPictureList;
import com.RalsaRio.main.FFMUserProfile;
import com.RalsaRio.main.FriendList;
import com.RalsaRio.main.GCMInboxDaily;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.main.PublicStatus;
import com.RalsaRio.main.SMSFriendInvite;
import com.RalsaRio.main.SnapMsgList;
import com.RalsaRio.main.WallpaperList;
import com.RalsaRio.photos.ManagePhotos;
import com.RalsaRio.photos.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's profile, following and friend requests, the settings dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void server() {
        // Each test creates its accounts only after this call, since signIn, newAccount and the
        // posts all need the server running.
        TestSupport.server();
    }

    /** Opens u's profile with the extras every caller sends, and waits for its counters. */
    static FFMUserProfile open(JSONObject u) throws Exception {
        // All three extras come from the account JSON: sdir becomes uid, n the shown name, and
        // blog the base URL that API paths such as api/fetchUserProfile.php are appended to
        // elsewhere in this class.
        FFMUserProfile p = start(FFMUserProfile.class, new Intent().putExtra("uid", u.getString("sdir"))
                .putExtra("unm", u.getString("n")).putExtra("blog", u.getString("blog")));
        // The counter block turns visible only once the profile fetch has been applied, so callers
        // can read counters, mood and buttons without waiting themselves; the picture grid fills
        // separately and needs its own wait.
        until(() -> p.findViewById(R.id.counterDiv).getVisibility() == View.VISIBLE);
        return p;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static View counter(Activity p, String key) {
        // Counters are found by tag inside counterGroup, so a counter the profile did not add
        // yields null instead of throwing, which profileShowsLogoNameMoodCountersAndPictures
        // relies on for likecnt.
        return p.findViewById(R.id.counterGroup).findViewWithTag(key);
    }

    /** The window a quick action added last. */
    static View popup() {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // Takes the last root name as the newest window, so it must be called right after the
        // click that opened the popup, before anything else adds a window.
        return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    /** The dialog shown last, once its list is laid out (its rows show the checked states). */
    static AlertDialog dialog() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's rows exist only after layout, so until there is at least one child,
        // clickOnItem and reading the checked rows would find nothing.
        until(() -> d.getListView().getChildCount() > 0);
        return d;
    }

    static String status(JSONObject u, String mood, String text) throws Exception {
        // The mood posted here is what the profile later shows in modeText, for example "happy" in
        // profileShowsLogoNameMoodCountersAndPictures.
        return post("http://mm1.statusapp.example/api/fetchStatuses.php", cookie(u), "stsmod", mood, "ststxt", text, "friend", "Y", "type", "1");
    }

    static void befriend(JSONObject a, JSONObject b) throws Exception {
        // One direction only: countersOpenTheirLists calls it both ways to make Ann and Bob
        // friends, while ownProfileInvitesShowsRequestsAndOpensTheMood calls it once, leaving Bob
        // one pending request.
        post(a.getString("blog") + "api/addfriendapi.php", cookie(a), "act", "addfrnd", "uid", b.getString("sdir"));
    }

    /** fetchUserProfile.php more=1 as u sees them: relations and counters. */
    static JSONObject counters(JSONObject u, JSONObject viewer) throws Exception {
        // The viewer's cookie decides whose relation comes back: with Bob viewing Ann, follow
        // reads "1" after he follows her, and with Ann viewing herself, freq counts the requests
        // sent to her.
        return new JSONObject(post(u.getString("blog") + "api/fetchUserProfile.php", cookie(viewer), "uid", u.getString("sdir"), "more", "1"))
                .getJSONObject("data");
    }

    /** A user's setting as the stand-in server keeps it (its copy in the system class loader). */
    static Object stored(JSONObject u, String field) {
        try {
            // The class is loaded through the system class loader because that copy is the one the
            // running server uses; a copy loaded by the test's own loader would have separate
            // static state.
            Method m = ClassLoader.getSystemClassLoader().loadClass("standin.Store").getDeclaredMethod("user", String.class);
            m.setAccessible(true);
            // A static call (null receiver) that looks the user up by the account's sdir.
            Object user = m.invoke(null, u.getString("sdir"));
            Field f = user.getClass().getDeclaredField(field);
            f.setAccessible(true);
            // Field.get returns the object reference itself, so the interests map in
            // profileShowsLogoNameMoodCountersAndPictures is edited in place and the profile then
            // shows Music and Jazz.
            return f.get(user);
        } catch (Exception e) {
            // Wrapping as AssertionError keeps checked exceptions out of call sites, so stored can
            // be used inside until lambdas such as the picChat wait in
            // settingsDialogsSaveAndSendTheSettings.
            throw new AssertionError(e);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void profileShowsLogoNameMoodCountersAndPictures() throws Exception {
        JSONObject ann = newAccount("Ann");
        upload(ann, "Roadster");
        status(ann, "happy", "Sunny");
        ((Map<String, String>) stored(ann, "interests")).put("Music", "Jazz");
        JSONObject bob = signIn("Bob");
        // Bob follows Ann before her profile opens, which is why the follow button must already
        // read Unfollow below.
        follow(bob, ann);
        FFMUserProfile p = open(ann);
        GridView grid = p.findViewById(R.id.gridview);
        // The grid loads after the counters, so the test waits for the one uploaded picture before
        // checking anything.
        until(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Ann", text(p, R.id.titleTxt));
        assertEquals("happy", text(p, R.id.modeText));
        assertEquals(View.VISIBLE, p.findViewById(R.id.modeLayout).getVisibility());
        assertEquals("1", text(counter(p, "piccnt"), R.id.counterText));
        assertEquals("Photos", text(counter(p, "piccnt"), R.id.counterLabel));
        assertEquals("Followers", text(counter(p, "flwcnt"), R.id.counterLabel));
        // With Bob viewing, the profile adds no like counter, so the tag lookup returns null.
        assertEquals(null, counter(p, "likecnt"));
        assertEquals("Unfollow", text(p, R.id.followuser));
        assertEquals("+Friend", text(p, R.id.addfriendtxt));
        View interest = ((ViewGroup) p.findViewById(R.id.interestGroup)).getChildAt(0);
        assertEquals("Music", text(interest, R.id.interestLabel));
        assertEquals("Jazz", text(interest, R.id.interestText));
        // The expected logo URL is built from the account's pix base, its sdir and a fixed file
        // name; waiting until ImageCache holds it shows the profile requested that exact image.
        String logo = ann.getString("pix") + "still.php?u=" + ann.getString("sdir") + "&f=logo.png";
        until(() -> ImageCache.isCached(logo));
    }

    @Test
    public void countersOpenTheirLists() throws Exception {
        JSONObject ann = newAccount("Ann"), bob = signIn("Bob");
        String car = upload(ann, "Roadster");
        like(ann, car);
        follow(bob, ann);
        follow(ann, bob);
        befriend(ann, bob);
        befriend(bob, ann);
        // Two comments from Bob on Ann: this one has no pitem, while the next one names the
        // picture and is the row that must link to it.
        post(ann.getString("blog") + "api/sendItemCommentApp.php", cookie(bob), "post", "1", "uid", ann.getString("sdir"), "txt", "Hi");
        post(ann.getString("blog") + "api/sendItemCommentApp.php", cookie(bob), "post", "1", "uid", ann.getString("sdir"), "pitem", car, "txt", "Fast");
        FFMUserProfile p = open(ann);
        // Each row holds the counter tag, the activity the click must start, an extra key and its
        // expected value; the friends row expects the type extra to be absent, so its value is
        // null.
        Object[][] cases = {{"piccnt", BlogAlbum.class, "source", 6}, {"friendcnt", FriendList.class, "type", null},
                {"flwcnt", FriendList.class, "type", "followers"}, {"flwingcnt", FriendList.class, "type", "followings"},
                {"cmtcnt", BlogCommentList.class, "cmtcnt", "2"}, {"likecnt", WallpaperList.class, "manage", 4}};
        Intent comments = null;
        for (Object[] c : cases) {
            counter(p, (String) c[0]).performClick();
            // getNextStartedActivity consumes the intent, so each click is checked against only
            // the activity it started.
            Intent i = shadowOf(p).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), i.getComponent().getClassName());
            assertEquals(ann.getString("sdir"), i.getStringExtra("uid"));
            assertEquals(c[3], i.getExtras().get((String) c[2]));
            // The comment list's intent is kept so that list can be started with exactly what the
            // profile sent.
            if (c[1] == BlogCommentList.class) comments = i;
        }
        // the comment on her picture links to it
        BlogCommentList list = Robolectric.buildActivity(BlogCommentList.class, comments).setup().get();
        ListView rows = list.getListView();
        until(() -> rows.getAdapter().getCount() == 2);
        // Index 1 is the picture comment: rows run oldest first and it was posted second.
        TextView forLink = rows.getAdapter().getView(1, null, rows).findViewById(R.id.cmtForTV); // oldest first
        assertEquals("For Photo", forLink.getText().toString());
        forLink.performClick();
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(FFMPhotoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(car, player.getStringExtra("item"));
        assertEquals(ann.getString("sdir"), player.getStringExtra("uid"));
    }

    @Test
    public void followsUnfollowsAndSendsAFriendRequest() throws Exception {
        JSONObject ann = newAccount("Ann"), bob = signIn("Bob");
        FFMUserProfile p = open(ann);
        // Bob starts out not following Ann, so this first click follows and the second one
        // unfollows.
        p.findViewById(R.id.followuser).performClick();
        until(() -> text(p, R.id.followuser).equals("Unfollow"));
        assertEquals("You started to follow this user.", ShadowToast.getTextOfLatestToast());
        // Read as Bob sees Ann, so the value reflects his relation to her, not a count.
        assertEquals("1", counters(ann, bob).getString("follow"));
        p.findViewById(R.id.followuser).performClick();
        until(() -> text(p, R.id.followuser).equals("Follow"));
        assertEquals("0", counters(ann, bob).getString("follow"));

        // The friend button opens a popup window with the target's name and a message field, found
        // through popup().
        p.findViewById(R.id.addfriendbtn).performClick();
        View box = popup();
        assertEquals("Ann", text(box, R.id.friendName));
        ((EditText) box.findViewById(R.id.postText)).setText("Hello Ann");
        box.findViewById(R.id.sendRequest).performClick();
        until(() -> "You sent this user a friend request.".equals(ShadowToast.getTextOfLatestToast()));
        // Ann viewing herself sees one pending request, the one Bob just sent.
        assertEquals(1, counters(ann, ann).getInt("freq"));
    }

    @Test
    public void ownProfileInvitesShowsRequestsAndOpensTheMood() throws Exception {
        JSONObject bob = signIn("Bob");
        // Ann's single request to Bob is what requestNum must show as "1" on his own profile.
        befriend(newAccount("Ann"), bob);
        status(bob, "cool", "Coding");
        FFMPictureList.firstRun = false;
        FFMPictureList home = start(FFMPictureList.class, new Intent());
        home.findViewById(R.id.profileBtn).performClick();
        Intent own = shadowOf(home).getNextStartedActivity();
        assertEquals(FFMUserProfile.class.getName(), own.getComponent().getClassName());
        // Started with the intent the home screen's profile button built, so this is Bob's own
        // profile, not one opened through open().
        FFMUserProfile p = start(FFMUserProfile.class, own);
        until(() -> p.findViewById(R.id.counterDiv).getVisibility() == View.VISIBLE);
        // On one's own profile the follow button becomes Invite and the friend button becomes
        // FrndReqs.
        assertEquals("Invite", text(p, R.id.followuser));
        assertEquals("FrndReqs", text(p, R.id.addfriendtxt));
        assertEquals("1", text(p, R.id.requestNum));

        p.findViewById(R.id.followuser).performClick();
        assertEquals(SMSFriendInvite.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        p.findViewById(R.id.addfriendbtn).performClick();
        Intent web = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The requests button opens the browser on the user's myblog URL with a fixed query
        // appended.
        assertEquals(FFMApp.getUserSettings().myblog + "v=2.851q4", web.getDataString());
        p.findViewById(R.id.modeLayout).performClick();
        Intent mood = shadowOf(p).getNextStartedActivity();
        assertEquals(PublicStatus.class.getName(), mood.getComponent().getClassName());
        assertEquals(bob.getString("sdir"), mood.getStringExtra("uid"));
        // The mood link passes the owner's sdir and type 1, the same type value status() posts
        // with.
        assertEquals(1, mood.getIntExtra("type", 0));
    }

    @Test
    public void sendsAPictureByPhotoChatFromGalleryOrCamera() throws Exception {
        JSONObject ann = newAccount("Ann");
        signIn("Bob");
        FFMUserProfile p = open(ann);
        // The photo-chat button becomes visible later than the counters, so it needs its own wait.
        until(() -> p.findViewById(R.id.snapmbtn).getVisibility() == View.VISIBLE);
        // Source 4 takes the first popup row and expects ManagePhotos; source 1 takes the second
        // and expects an image-capture intent; either way the number must come back as the src
        // extra.
        for (int source : new int[] {4, 1}) {
            p.findViewById(R.id.snapmbtn).performClick();
            ViewGroup rows = popup().findViewById(R.id.tracks);
            rows.getChildAt(source == 4 ? 0 : 1).performClick();
            Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
            String uri;
            if (source == 4) {
                assertEquals(ManagePhotos.class.getName(), pick.getComponent().getClassName());
                assertEquals(2, pick.getIntExtra("manage", 0));
                uri = "content://media/external/images/media/7";
                // The gallery hands back the chosen image in its url extra, which must reach
                // SnapMsgList unchanged.
                shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("url", uri));
            } else {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
                // For the camera the profile chose the output URI itself, so the test reads it
                // from the request and returns a result with no data.
                uri = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString();
                shadowOf(p).receiveResult(pick, Activity.RESULT_OK, null);
            }
            Intent snap = shadowOf(p).getNextStartedActivity();
            assertEquals(SnapMsgList.class.getName(), snap.getComponent().getClassName());
            assertEquals(uri, snap.getStringExtra("uri"));
            assertEquals(ann.getString("sdir"), snap.getStringExtra("uid"));
            assertEquals(source, snap.getIntExtra("src", 0));
        }
    }

    @Test
    public void settingsDialogsSaveAndSendTheSettings() throws Exception {
        JSONObject bob = signIn("Bob");
        FFMPictureList.firstRun = false;
        FFMPictureList home = start(FFMPictureList.class, new Intent());
        // Menu item 1 opens the photo-chat choice dialog; picking row 1 and pressing OK must store
        // Friend both on the server and in the app's settings.
        shadowOf(home).clickMenuItem(1);
        AlertDialog chat = dialog();
        shadowOf(chat).clickOnItem(1);
        chat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "Friend".equals(stored(bob, "picChat")));
        assertEquals("Friend", FFMApp.getUserSettings().isUserAllowPicChat);

        shadowOf(home).clickMenuItem(2);
        // This dialog saves on the row click alone, without a button: row 0 turns photo-chat
        // notifications off, stored on the server as "0".
        shadowOf(dialog()).clickOnItem(0);
        // The map is read once and then polled, which works because stored returns the store's own
        // map, not a copy.
        Map<?, ?> settings = (Map<?, ?>) stored(bob, "settings");
        until(() -> "0".equals(settings.get("pic_chat_notif")));
        assertEquals(false, FFMApp.getUserSettings().isUserAllowPicChatNotif);

        // The daily inbox's Settings button opens a dialog whose row 2 turns visitor notifications
        // on, stored as "1".
        start(GCMInboxDaily.class, new Intent()).findViewById(R.id.SettingButton).performClick();
        shadowOf(dialog()).clickOnItem(2);
        until(() -> "1".equals(settings.get("visitor_notif")));
        // The toggles are stored: a restart of the app loads them again.
        FFMApp.loadSettings(home.getSharedPreferences("RalsaRio", 0));
        // loadSettings reads the app's shared preferences again, so this passes only if the toggle
        // was written there and not just held in memory.
        assertTrue(FFMApp.getUserSettings().isUserAllowVisitorNotif);
    }

    @Test
    public void photoChatApplyWithoutAPickKeepsTheSetting() throws Exception {
        JSONObject bob = signIn("Bob");
        FFMPictureList.firstRun = false;
        FFMPictureList home = start(FFMPictureList.class, new Intent());
        shadowOf(home).clickMenuItem(1);
        AlertDialog chat = dialog();
        // OK is pressed without choosing a row, so the earlier value must survive.
        chat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // There is no change to poll for here, so the test waits a fixed time before checking that
        // nothing was sent.
        TestSupport.settle(300);
        assertEquals("Public", FFMApp.getUserSettings().isUserAllowPicChat);
        assertEquals("Public", stored(bob, "picChat"));
    }
}

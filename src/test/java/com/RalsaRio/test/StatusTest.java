/*
 * Drives the status screen, PublicStatus, under Robolectric against the test server. Each test
 * signs accounts up and posts their statuses through ProfileTest helpers, then opens the screen as
 * the app does: it clicks the mood on a profile and builds the activity from the intent the
 * profile started. From there it clicks through rows and popups and checks both the views and the
 * server's own replies. Every controller made by statusesOf is kept in open so that leave can
 * pause it after the test. Waits go through TestSupport.until, which runs the main looper until a
 * condition holds while the app's network work finishes on other threads.
 */
package com.RalsaRio.test;

import static com.RalsaRio.test.ProfileTest.counters;
import static com.RalsaRio.test.ProfileTest.popup;
import static com.RalsaRio.test.ProfileTest.status;
import static com.RalsaRio.test.ProfileTest.text;
import static com.RalsaRio.test.TestSupport.cookie;
import static com.RalsaRio.test.TestSupport.newAccount;
import static com.RalsaRio.test.TestSupport.signIn;
import static com.RalsaRio.test.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.RalsaRio.main.FFMFollowList;
import com.RalsaRio.main.FFMPhotoPlayer;
import com.RalsaRio.main.FFMUserProfile;
import com.RalsaRio.main.PublicStatus;
import com.RalsaRio.photos.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The public status feed and the quick-action popups. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    /**
     * Controllers built by statusesOf, collected so leave can pause each one; JUnit makes a fresh
     * instance per test, so the list starts empty for every test.
     */
    private final List<ActivityController<PublicStatus>> open = new ArrayList<>();

    /**
     * Runs before every test; repeated calls only make sure the server is up before any account is
     * made.
     */
    @Before
    public void server() {
        TestSupport.server();
    }

    /** Stops the screens' refresh timers, as leaving them does. */
    @After
    public void leave() {
        // Only pause is driven here, not stop or destroy, and only for screens recorded in open.
        for (ActivityController<PublicStatus> c : open) c.pause();
    }

    /** u's statuses, opened the way the app opens them: the mood on u's profile. */
    PublicStatus statusesOf(JSONObject u) throws Exception {
        // The profile's mood layout is the app's own way into the status screen; the intent is
        // taken from the shadow's started activities rather than built by hand, so its extras are
        // exactly what the profile sets.
        FFMUserProfile p = ProfileTest.open(u);
        p.findViewById(R.id.modeLayout).performClick();
        // setup takes the activity through create, start and resume; the controller is recorded
        // before returning, so leave pauses it even when an assertion fails later in the test.
        ActivityController<PublicStatus> c = Robolectric.buildActivity(PublicStatus.class, shadowOf(p).getNextStartedActivity()).setup();
        open.add(c);
        return c.get();
    }

    static View row(PublicStatus s, int rows, int at) {
        // Waits for exactly rows children, not at least, so a poll that adds a row is waited out
        // before a child is picked; for example row(s, 2, 0) after a second status returns the top
        // row, which holds the newest status; a count that never matches makes until time out.
        ListView l = s.getListView();
        until(() -> l.getChildCount() == rows);
        return l.getChildAt(at);
    }

    /** The newest status of u's, as the viewer's fetchStatuses.php lists it. */
    static JSONObject newest(JSONObject u, JSONObject viewer) throws Exception {
        // Queries the server directly with the viewer's cookie for u's statuses and takes element
        // 0 of arr, which these tests treat as the latest; an empty arr throws JSONException.
        return new JSONObject(TestSupport.post("http://mm1.statusapp.example/api/fetchStatuses.php", cookie(viewer), "type", "1",
                "uid", u.getString("sdir"), "check", "1")).getJSONArray("arr").getJSONObject(0);
    }

    static void toast(String text) {
        // Only the latest toast is compared, so a different toast shown after the awaited one
        // makes this wait time out.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the popup shown last and presses its send button. */
    static void send(int button, String text) {
        // button differs by popup: sendRequest for comments and friend requests, sendtalk_send for
        // messages.
        View box = popup();
        ((EditText) box.findViewById(R.id.postText)).setText(text);
        box.findViewById(button).performClick();
    }

    @Test
    public void readsStatusesWithMoodsAndEmoticonsAndRefreshesItself() throws Exception {
        // Ann is signed up but not signed in; Bob, signed in, views her statuses, which is why the
        // title reads Profile Status here and My Status when Bob views his own.
        JSONObject ann = newAccount("Ann");
        status(ann, "happy", "Sunny :-)");
        signIn("Bob");
        PublicStatus s = statusesOf(ann);
        View r = row(s, 1, 0);
        assertEquals("Profile Status", text(s, R.id.statusTitle));
        assertEquals("Ann:", text(r, R.id.userName));
        assertEquals("happy", text(r, R.id.modeText));
        assertEquals(View.VISIBLE, r.findViewById(R.id.modeLayout).getVisibility());
        Spanned t = (Spanned) ((TextView) r.findViewById(R.id.statusText)).getText();
        // The ":-)" in "Sunny :-)" must come out as exactly one ImageSpan in the row's text.
        assertEquals(1, t.getSpans(0, t.length(), ImageSpan.class).length);

        // A status posted straight to the server reaches the open screen only on its next poll;
        // after the wait there are two rows and the newest, "Later" with mood cool, is at position
        // 0.
        status(ann, "cool", "Later");
        TestSupport.settle(5000); // the next poll comes ten ticks after the first
        assertEquals("Later", text(row(s, 2, 0), R.id.statusText));
        assertEquals("cool", text(row(s, 2, 0), R.id.modeText));

        // The title switches at once on the click, while the list contents and the hiding of
        // statusbtns come only after a fetch, hence the waits.
        s.findViewById(R.id.publicsts).performClick();
        assertEquals("Live Status", text(s, R.id.statusTitle));
        until(() -> s.getListView().getChildCount() > 0 && "Later".equals(text(s.getListView().getChildAt(0), R.id.statusText)));
        until(() -> s.findViewById(R.id.statusbtns).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void postsAStatusWithAMoodAndRefusesAnEmptyOne() throws Exception {
        JSONObject bob = signIn("Bob");
        status(bob, "busy", "Working");
        PublicStatus s = statusesOf(bob);
        // Bob viewing his own statuses gets My Status and the compose button; the empty-post toast
        // is checked without waiting, so the refusal happens during the click itself.
        assertEquals("My Status", text(s, R.id.statusTitle));
        s.findViewById(R.id.compose).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.composeLayout).getVisibility());
        s.findViewById(R.id.postStatus).performClick();
        assertEquals("You cannot post empty status.", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.emoticons).performClick();
        ListView moods = popup().findViewById(R.id.listopts);
        until(() -> moods.getChildCount() > 1);
        // Entry 1 of the mood list is chosen; the server later records its mood as "annoyed".
        moods.getChildAt(1).performClick();
        ((EditText) s.findViewById(R.id.postText)).setText("Tea :-)");
        s.findViewById(R.id.postStatus).performClick();
        toast("Your new status has been posted.");
        // Bob is both author and viewer here.
        JSONObject posted = newest(bob, bob);
        assertEquals("annoyed", posted.getString("md"));
        assertEquals("Tea :-)", posted.getString("tx"));
    }

    @Test
    public void likesFollowsAndCommentsOnAStatus() throws Exception {
        JSONObject ann = newAccount("Ann");
        status(ann, "happy", "Hello");
        JSONObject bob = signIn("Bob");
        PublicStatus s = statusesOf(ann);
        View r = row(s, 1, 0);
        // plusone reveals the row's action buttons; after like, the label becomes unlike, the
        // count reads "1 like" and the server's lk field for the status is "-1".
        r.findViewById(R.id.plusone).performClick();
        assertEquals(View.VISIBLE, r.findViewById(R.id.buttons).getVisibility());
        r.findViewById(R.id.like).performClick();
        toast("You liked this status.");
        assertEquals("unlike", text(r, R.id.like));
        assertEquals("1 like", text(r, R.id.otherlikes));
        assertEquals("-1", newest(ann, bob).getString("lk"));

        r.findViewById(R.id.follow).performClick();
        toast("You started to follow this user.");
        assertEquals("1", counters(ann, bob).getString("follow"));

        // The comment button is reached through plusone again, the same way like was.
        r.findViewById(R.id.plusone).performClick();
        r.findViewById(R.id.comment).performClick();
        assertEquals("Ann", text(popup(), R.id.friendName));
        send(R.id.sendRequest, "Nice one");
        toast("Your comment has been added.");
        assertEquals("1", newest(ann, bob).getString("cm"));
        // The row's comment count is appended after the like count, hence the leading comma.
        assertEquals(", 1 comment", text(r, R.id.othercmts));
    }

    @Test
    public void posterPopupOpensTheProfileTalksAndAddsAFriend() throws Exception {
        JSONObject ann = newAccount("Ann");
        status(ann, "happy", "Hello");
        signIn("Bob");
        PublicStatus s = statusesOf(ann);
        // The poster's logo in the row opens a popup about Ann; the popup's own logo starts
        // FFMUserProfile with uid set to her sdir and blog set to her blog.
        View logo = row(s, 1, 0).findViewById(R.id.userLogo);
        logo.performClick();
        assertEquals("Ann", text(popup(), R.id.username));
        popup().findViewById(R.id.userLogo).performClick();
        Intent profile = shadowOf(s).getNextStartedActivity();
        assertEquals(FFMUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann.getString("sdir"), profile.getStringExtra("uid"));
        assertEquals(ann.getString("blog"), profile.getStringExtra("blog"));

        // The row's logo is clicked again before each action so that popup() returns the popup
        // just shown.
        logo.performClick();
        popup().findViewById(R.id.talk).performClick();
        send(R.id.sendtalk_send, "Hi Ann");
        toast("Your message has been sent.");

        logo.performClick();
        popup().findViewById(R.id.addfriend).performClick();
        send(R.id.sendRequest, "Be my friend");
        toast("You sent this user a friend request.");
        // The friend request counts on Ann's side: counters read with Ann as viewer show freq 1.
        assertEquals(1, counters(ann, ann).getInt("freq"));
    }

    @Test
    public void playerOptionsOpenSimilarPicks() throws Exception {
        // The status options are also reached from the photo player: after uploading, wait for the
        // item name to load, then open the title's popup and check that Similar picks starts
        // FFMFollowList with the picture's id and owner.
        JSONObject ann = signIn("Ann");
        String id = PictureTest.upload(ann, "Beach", 0xccaa66);
        FFMPhotoPlayer p = PictureTest.feedPlayer(ann, id);
        until(() -> "Beach".equals(text(p, R.id.itemname)));
        p.findViewById(R.id.titletag).performClick();
        PictureTest.click(PictureTest.popupText("Similar picks"));
        Intent similar = shadowOf(p).getNextStartedActivity();
        assertEquals(FFMFollowList.class.getName(), similar.getComponent().getClassName());
        assertEquals(id, similar.getStringExtra("item_id"));
        assertEquals(ann.getString("sdir"), similar.getStringExtra("item_uid"));
    }
}

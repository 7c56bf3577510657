/*
 * Runs Photo Center (FFMPictureList) under Robolectric, started the way the launcher starts it,
 * and checks what a user sees and where each tap leads. Each test begins signed out, with the
 * server that TestSupport.server() prepares and with the static session cache emptied. A test
 * reads the list back through rows() and checks each opened screen through assertStarted().
 * Background work, such as refreshing or clearing the stored session and loading the unread badge,
 * is awaited with TestSupport.until before anything is asserted.
 */
package com.RalsaRio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.FFMPictureList;
import com.RalsaRio.photos.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Photo Center, the launcher, with its rows, nav buttons and photo-chat badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void signedOut() {
        TestSupport.server();
        FFMApp.userSettingsCache = null; // static: a session of an earlier test in this JVM
        // With firstRun off, start() does not open the Popular wallpaper list that the first test
        // expects when it sets the flag to true.
        FFMPictureList.firstRun = false;
    }

    /**
     * The shared preferences file where the tests read and plant the stored session fields ("n",
     * "h", "tone", "sdir").
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("RalsaRio", Context.MODE_PRIVATE);
    }

    /** Starts Photo Center as the launcher does. */
    static FFMPictureList start() {
        // ACTION_MAIN with CATEGORY_LAUNCHER matches what the home screen sends, so the activity
        // takes its launcher path.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(FFMPictureList.class, launch).setup().get();
    }

    static List<String> rows(FFMPictureList list) {
        ListView lv = list.getListView();
        List<String> titles = new ArrayList<>();
        // Inflates each row afresh from the adapter and reads its libraryTitle text, so rows that
        // are not on screen are counted too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            titles.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.libraryTitle)).getText().toString());
        return titles;
    }

    /** The Intent opens the named screen with these extras ("key=value,..."). */
    static void assertStarted(Intent i, String screen, String extras) {
        // Keeps only what follows the last dot of the class name, so a component ending in
        // ".WallpaperList" compares equal to "WallpaperList".
        assertEquals(screen, i.getComponent().getClassName().replaceAll(".*\\.", ""));
        // An empty spec splits into one empty string, which is skipped, so "" checks only the
        // screen.
        for (String kv : extras.split(",")) {
            if (kv.isEmpty()) continue;
            String[] p = kv.split("=", 2);
            // Values are compared as text, so "manage=4" matches an int extra of 4 or the string
            // "4", and an absent extra reads as "null".
            assertEquals(screen + " " + p[0], p[1], String.valueOf(i.getExtras().get(p[0])));
        }
    }

    @Test
    public void startShowsRowsAndChecksStoredSession() throws Exception {
        FFMPictureList.firstRun = true;
        FFMPictureList list = start();
        assertEquals("[Edit Gallery Photos, Phone Gallery, Wallpapers, Animations, New Photos, Top Albums, Leader Board, Login]",
                rows(list).toString());
        assertStarted(shadowOf(list).getNextStartedActivity(), "WallpaperList", "library_key=PopSS,library_name=Popular,type=SS,manage=4");
        // Waits for the flag that the app's startup task sets, so that task has finished before
        // the second start.
        TestSupport.until(() -> prefs().getBoolean("isPresetInputAdded", false)); // FFMApp.onCreate's task

        JSONObject me = TestSupport.signIn("Homer");
        // Plants a wrong name and removes the tone, so the two checks below can pass only after
        // the session is refreshed from the server.
        prefs().edit().putString("n", "stale").remove("tone").commit();
        list = start();
        assertTrue(rows(list).contains("Logout"));
        TestSupport.until(() -> "Homer".equals(prefs().getString("n", null)));
        assertEquals(me.getString("tone"), prefs().getString("tone", null));
        assertEquals(me.getString("sdir"), FFMApp.getUserSettings().sdir);
    }

    @Test
    public void rejectedSessionLogsOut() throws Exception {
        TestSupport.signIn("Expired");
        // Overwrites the session hash with one the server will not accept.
        prefs().edit().putString("h", "not-a-session").commit();
        FFMPictureList list = start();
        // The session is dropped only once "sdir" is gone from the prefs, so the row and cache
        // checks wait for it.
        TestSupport.until(() -> !prefs().contains("sdir"));
        assertFalse(FFMApp.hasUserSettings());
        assertTrue(rows(list).contains("Login"));
        assertFalse(rows(list).contains("Logout"));
        assertStarted(shadowOf(list).getNextStartedActivity(), "FFMPictureMulList", "finish=1");
    }

    @Test
    public void rowsAndNavButtonsOpenTheirScreens() throws Exception {
        JSONObject me = TestSupport.signIn("Rower");
        // The extras that GalleryPicker and the two ManagePhotos buttons carry, built from the
        // signed-in account's fields.
        String session = "user_id=" + me.getString("sdir") + ",hash_code=" + me.getString("h") + ",pixUrl=" + me.getString("pix");
        FFMPictureList list = start();
        String[][] rows = {
                { "ManagePhotos", "windowTitle=Photos,manage=3,edit=1" },
                { "GalleryPicker", session },
                { "WallpaperList", "library_key=Tags,library_name=Wallpapers,type=SS,manage=4" },
                { "MediaLibrary", "type=SS,key=240x320AA,title=Animations" },
                { "WallpaperList", "library_key=NewSS,library_name=New Photos,type=SS,manage=4" },
                { "MediaLibrary", "type=SS,key=Album,title=Top Albums" },
                { "LeaderList", "" } };
        ListView lv = list.getListView();
        for (int i = 0; i < rows.length; i++) {
            // Clicks rows 0 to 6 in order, so the array must follow the row order checked in the
            // first test. The Logout row at index 7 is not clicked.
            lv.performItemClick(lv, i, i);
            assertStarted(shadowOf(list).getNextStartedActivity(), rows[i][0], rows[i][1]);
        }
        Object[][] buttons = {
                { R.id.upload, "ManagePhotos", session + ",manage=4" },
                { R.id.popular, "WallpaperList", "library_key=PopSS,library_name=Popular,type=SS,manage=4" },
                { R.id.uploads, "FFMPictureMulList", "type=3" },
                { R.id.likelist, "FFMPictureMulList", "" },
                { R.id.cameraBtn, "ManagePhotos", session + ",camera=1,manage=4" },
                { R.id.profileBtn, "FFMUserProfile", "uid=" + me.getString("sdir") + ",unm=Rower,blog=" + me.getString("blog") },
                { R.id.snapMsg, "SnapMsgList", "" } };
        for (Object[] b : buttons) {
            list.findViewById((Integer) b[0]).performClick();
            assertStarted(shadowOf(list).getNextStartedActivity(), (String) b[1], (String) b[2]);
        }
        // Home is the current screen, so its button starts nothing and does not finish the
        // activity.
        list.findViewById(R.id.home).performClick(); // already home
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
    }

    @Test
    public void photoChatBadgeShowsUnreadCount() throws Exception {
        JSONObject friend = TestSupport.newAccount("Snapper");
        // The badge counts pictures sent to this account, so the friend's account must exist
        // before the upload below.
        JSONObject me = TestSupport.signIn("Badge");
        // a photo-chat picture from the friend, as the photo-chat screen uploads it
        assertTrue(TestSupport.upload("http://mm4.photomsg.example/api/uploadPicMessage.php", TestSupport.cookie(friend), TestSupport.jpeg(),
                "uid", me.getString("sdir")).contains("OK"));
        TextView count = start().findViewById(R.id.messageNum);
        TestSupport.until(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
    }
}

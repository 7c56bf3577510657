/*
 * Robolectric tests that drive the picture feed screens from end to end. Each test first builds
 * server data over HTTP with the static helpers: new accounts, multipart uploads, likes and
 * follows. It then starts activities, waits with until for their lists to fill, taps rows and
 * buttons, and checks the intents started, their extras, the toasts and the results. Screens are
 * chained with next, which asserts the class of the next started activity and then starts it with
 * that same intent. Before each test the server is reset and the cached sign-in is cleared.
 */
package com.RalsaRio.test;

import static com.RalsaRio.test.TestSupport.cookie;
import static com.RalsaRio.test.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.RalsaRio.main.AlbumCat;
import com.RalsaRio.main.BlogAlbum;
import com.RalsaRio.main.BlogCommentList;
import com.RalsaRio.main.BlogPhotoPlayer;
import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.FFMFollowList;
import com.RalsaRio.main.FFMPhotoPlayer;
import com.RalsaRio.main.FFMPictureList;
import com.RalsaRio.main.FFMPictureMulList;
import com.RalsaRio.main.FFMUserProfile;
import com.RalsaRio.main.LeaderList;
import com.RalsaRio.main.LoginActivity;
import com.RalsaRio.main.MediaLibrary;
import com.RalsaRio.main.WallPaperPhotoPlayer;
import com.RalsaRio.main.WallpaperList;
import com.RalsaRio.object.BlogItem;
import com.RalsaRio.photos.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The lists of other people's pictures, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    /**
     * Runs before every test, so no test depends on accounts or uploads left by another.
     */
    @Before
    public void server() {
        TestSupport.server();
        FFMApp.userSettingsCache = null; // signed out (static: an earlier test's session)
    }

    /** Uploads a w x h picture the way the app's uploads post it (blog/uploadIphoneV.php, multipart); returns its id. */
    static String upload(JSONObject a, String title, String cat, String album, int w, int h, String format) throws Exception {
        // pic holds the encoded image, and body collects the whole multipart payload before it is
        // written to the connection in one go.
        ByteArrayOutputStream pic = new ByteArrayOutputStream(), body = new ByteArrayOutputStream();
        // A blank w x h RGB image in the given ImageIO format, so uploads differ only in size and
        // format; the grid test depends on those sizes, for example 13 x 7 shows up as the spinner
        // entry "13x7".
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, pic);
        // The boundary as it appears in the body, with its two leading dashes; the Content-Type
        // header below strips those two with substring(2), as multipart framing requires.
        String b = "--*****************************************";
        // The file part comes first. Its filename is title plus format, for example "Harbour.png".
        // ISO-8859-1 maps each header char to one byte.
        body.write((b + "\r\nContent-Disposition: form-data; name=\"file\";filename=\"" + title + "." + format + "\"\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        body.write(pic.toByteArray());
        body.write(("\r\n" + b + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // Field names and values alternate in one array. The two-argument upload supplies category
        // SS4 and album u101, and userAlbums passes "u" plus a new album's id.
        String[] kv = {"i_cat", cat, "album", album, "tm", "0", "uri", "content://" + title, "type", "3", "itemname", title, "setting", "PUBLIC"};
        // i steps by 2, so kv[i] is a field name and kv[i + 1] its value. Each field part ends
        // with the closing boundary line, like the file part.
        for (int i = 0; i < kv.length; i += 2)
            body.write((b + "\r\nContent-Disposition: form-data;name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // Uploads go to the account's "pix" host, while likes use its "blog" host. The cookie
        // built from the account's session identifies the uploader.
        HttpURLConnection c = (HttpURLConnection) new URL(a.getString("pix") + "blog/uploadIphoneV.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", cookie(a));
        c.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + b.substring(2));
        // Closing the stream ends the request body before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // getInputStream waits for the reply. Its "item" field is the new picture's id, which the
        // tests compare with adapter items and intent extras.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("item");
    }

    static String upload(JSONObject a, String title) throws Exception {
        // Defaults used by most tests: category SS4, album u101, a 4 x 3 PNG.
        return upload(a, title, "SS4", "u101", 4, 3, "png");
    }

    static void like(JSONObject a, String item) throws Exception {
        // Likes the item as account a. The id, type and action travel in the query string, so the
        // post carries no form fields.
        TestSupport.post(a.getString("blog") + "api/likepostapi.php?nid=" + item + "&typ=SS&act=Like", cookie(a));
    }

    static void follow(JSONObject a, JSONObject b) throws Exception {
        // Account a follows account b. b is named by its sdir, the same id the feeds and profile
        // intents carry as uid.
        TestSupport.post("http://www.snapshare.example/api/statusRequest.php", cookie(a), "act", "follow", "uid", b.getString("sdir"));
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test touches them.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Starts the Activity that the given Intent, started by the given screen, names. */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started activities in order.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return start(expected, i);
    }

    /** Taps the Photo Center row at the given position and returns what it started. */
    static Intent photoCenterRow(int position) {
        // With firstRun true, FFMPictureList moves on to a feed as soon as it starts, as the other
        // tests show. With false it stays put, so its rows can be tapped.
        FFMPictureList.firstRun = false;
        FFMPictureList center = start(FFMPictureList.class, new Intent());
        ListView l = center.getListView();
        // The row is taken with getChildAt(position) and is not scrolled to first. Positions used
        // here: 2 opens the picture grid, 3 and 5 open MediaLibrary, 6 opens the leader board.
        l.performItemClick(l.getChildAt(position), position, position);
        return shadowOf(center).getNextStartedActivity();
    }

    /** The row view at a list position, scrolling to it first. */
    static View row(AbsListView l, int position) {
        l.setSelection(position);
        TestSupport.settle(50);
        // Child indexes count from the first visible row. For example, position 21 with rows 15
        // onward on screen is child 6.
        return l.getChildAt(position - l.getFirstVisiblePosition());
    }

    static BooleanSupplier count(AbsListView l, int n) {
        // A condition for until that holds only when the count is exactly n, so a list that skips
        // past n never satisfies it.
        return () -> l.getAdapter().getCount() == n;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void followedUsersPictures() throws Exception {
        JSONObject ann = TestSupport.newAccount("Ann");
        String pic = upload(ann, "Harbour");
        // The uploader likes their own picture, which gives the "1 recent likes" asserted on the
        // follower's row.
        like(ann, pic);
        JSONObject bob = TestSupport.signIn("Bob");
        follow(bob, ann);
        // Signed in and with firstRun true, FFMPictureList hands off to FFMPictureMulList at once,
        // which next asserts.
        FFMPictureList.firstRun = true;
        FFMPictureMulList list = (FFMPictureMulList) next(start(FFMPictureList.class, new Intent()), FFMPictureMulList.class);
        ListView l = list.getListView();
        // Two rows: a header with the follow count, then one row for the single followed user.
        until(count(l, 2));
        assertEquals("You are following 1 people", text(row(l, 0), R.id.messageText));
        View r = row(l, 1);
        assertEquals("Ann : 1 recent likes", text(r, R.id.userName));
        View thumb = ((ViewGroup) r.findViewById(R.id.photoGroup)).getChildAt(0);
        // The thumbnail is tapped only once it has a click listener; an earlier tap would start
        // nothing.
        until(thumb::hasOnClickListeners);
        thumb.performClick();
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(FFMPhotoPlayer.class.getName(), player.getComponent().getClassName());
        // The player's iuiurl names both the item id and its owner's uid.
        assertTrue(player.getStringExtra("iuiurl").contains("item=" + pic + "&uid=" + ann.getString("sdir")));
        r.findViewById(R.id.userLogo).performClick();
        Intent profile = shadowOf(list).getNextStartedActivity();
        assertEquals(FFMUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann.getString("sdir"), profile.getStringExtra("uid"));
        // The info bar opens the user's liked pictures as a grid, and with one like it holds
        // exactly that picture.
        r.findViewById(R.id.pictureInfoBar).performClick();
        WallpaperList likes = (WallpaperList) next(list, WallpaperList.class);
        GridView g = likes.findViewById(R.id.gridview);
        until(count(g, 1));
        assertEquals(pic, g.getAdapter().getItem(0));
        list.findViewById(R.id.home).performClick();
        assertEquals(FFMPictureList.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pictureStreamLikesAndLoadsMore() throws Exception {
        JSONObject ann = TestSupport.newAccount("Ann");
        // 21 pictures is one more than fits before the fetch button: the list first shows 22 rows
        // (header, 20 pictures, footer), and a tap on the footer's button gives 23.
        for (int i = 0; i < 21; i++) upload(ann, "Pic" + i);
        JSONObject bob = TestSupport.signIn("Bob");
        follow(bob, ann);
        FFMPictureMulList mul = start(FFMPictureMulList.class, new Intent());
        // The events tab opens the follow stream.
        mul.findViewById(R.id.events).performClick();
        FFMFollowList list = (FFMFollowList) next(mul, FFMFollowList.class);
        ListView l = list.getListView();
        until(count(l, 22));
        View r = row(l, 1);
        assertEquals("Ann", text(r, R.id.userName));
        View photo = r.findViewById(R.id.albumImage);
        until(photo::hasOnClickListeners);
        photo.performClick();
        assertEquals(FFMPhotoPlayer.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        r.findViewById(R.id.comment).performClick();
        Intent comments = shadowOf(list).getNextStartedActivity();
        assertEquals(BlogCommentList.class.getName(), comments.getComponent().getClassName());
        // The comment button opens BlogCommentList with type "input".
        assertEquals("input", comments.getStringExtra("type"));
        r.findViewById(R.id.like).performClick();
        // The row is fetched again on each poll because the list may rebuild its views after the
        // like.
        until(() -> row(l, 1).findViewById(R.id.likecntDiv).getVisibility() == View.VISIBLE);
        assertEquals("1 like", text(row(l, 1), R.id.likecnt));
        // The server's own feed for the follower, limited to one entry, now reports lbm as 1, so
        // the tap reached the server and not only the view.
        JSONObject feed = new JSONObject(TestSupport.post("http://www.photoshare.example/api/fetchFollowFeed.php", cookie(bob), "flw", "1", "stt", "0", "lmt", "1"));
        assertEquals(1, feed.getJSONArray("album").getJSONObject(0).getInt("lbm"));
        // A second tap on the like button undoes the like, and the like count is hidden again.
        row(l, 1).findViewById(R.id.like).performClick();
        until(() -> row(l, 1).findViewById(R.id.likecntDiv).getVisibility() == View.GONE);
        // Row 21 is the footer. Its fetch button shows while more pictures remain and is gone once
        // the last one has loaded.
        View more = row(l, 21).findViewById(R.id.followFetch);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        until(count(l, 23));
        assertEquals(View.GONE, row(l, 22).findViewById(R.id.followFetch).getVisibility());
        // the list options open the feed as a grid, which names its user only by uid
        list.findViewById(R.id.listoptions).performClick();
        WallpaperList grid = (WallpaperList) next(list, WallpaperList.class);
        // The grid view of the same feed holds all 21 uploads.
        until(count(grid.findViewById(R.id.gridview), 21));
    }

    /** Where an item stands in the Featured library (ordered by shares and downloads). */
    static int featured(String id) {
        // Exceptions become AssertionError so featured can be called inside until's lambdas, which
        // cannot throw checked exceptions.
        try {
            // seen counts entries across pages, so the result is an overall rank. For example,
            // with 10 entries on page 1, an id that is third on page 2 returns 12. An empty page
            // before a match returns -1.
            for (int p = 1, seen = 0; ; p++) {
                JSONArray a = new JSONObject(TestSupport.post("http://www.media-app.example/api/fetchgalleryItemList.php", null, "type", "SS", "p", "" + p, "s", "FeatureSS"))
                        .getJSONArray("album");
                for (int i = 0; i < a.length(); i++, seen++) if (a.getJSONObject(i).getString("id").equals(id)) return seen;
                if (a.length() == 0) return -1;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pictureGridBySizeAndDownload() throws Exception {
        JSONObject ann = TestSupport.newAccount("Ann");
        // Two sizes, so the size spinner can narrow the grid to one of them.
        String dune = upload(ann, "Dune", "SS4", "u101", 13, 7, "png");
        String reef = upload(ann, "Reef", "SS4", "u101", 11, 3, "png");
        WallpaperList grid = start(WallpaperList.class, photoCenterRow(2));
        GridView g = grid.findViewById(R.id.gridview);
        until(() -> g.getAdapter().getCount() > 0);
        Spinner sizes = grid.findViewById(R.id.blogitem_category);
        for (int i = 0; i < sizes.getCount(); i++) if ("13x7".equals(sizes.getItemAtPosition(i))) sizes.setSelection(i);
        // After the 13x7 filter only that picture is left.
        until(() -> g.getAdapter().getCount() == 1 && dune.equals(g.getAdapter().getItem(0)));
        until(() -> g.getChildCount() > 0);
        g.getChildAt(0).performClick();
        Intent player = shadowOf(grid).getNextStartedActivity();
        assertEquals(WallPaperPhotoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(dune, ((BlogItem) player.getParcelableExtra("com.RalsaRio.object.BlogItem")).id);

        // Before any download, the 13 x 7 picture ranks behind the other one, which has the lower
        // index.
        int before = featured(dune);
        assertTrue(before > featured(reef));
        // a browser link: ffmwp://<host>/<path of the file>/<title>
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ffmwp://pix.photoshare.example/wp/d/101/" + ann.getString("sdir") + "/p" + dune + ".png/Dune+Walk"));
        // The app's manifest routes these links to WallpaperList, which starts the download.
        ActivityInfo target = grid.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(WallpaperList.class.getName(), target.name);
        // Comes before the link starts, since the download records the picture in the media store
        // queried below.
        MediaStoreStandIn.install();
        start(WallpaperList.class, link);
        until(() -> "Dune Walk has been downloaded to your phone.".equals(ShadowToast.getTextOfLatestToast()));
        Cursor saved = grid.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_data"}, "title = ?",
                new String[] {"Dune Walk"}, null);
        assertTrue(saved.moveToFirst());
        assertTrue(new File(saved.getString(0)).delete()); // the code saves it in a fixed folder, outside the test's sandbox
        saved.close();
        // until is used because the ranking may not change at once. Once the download counts, the
        // downloaded picture moves ahead of the other.
        until(() -> featured(dune) < featured(reef));
    }

    @Test
    public void signedOutHandOffAndSignInChecks() throws Exception {
        upload(TestSupport.newAccount("Ann"), "Lighthouse");
        FFMPictureList.firstRun = true;
        // Signed out, the hand-off leads to the Popular grid (library key PopSS) instead of the
        // follow feed.
        WallpaperList popular = (WallpaperList) next(start(FFMPictureList.class, new Intent()), WallpaperList.class);
        assertEquals("PopSS", popular.getIntent().getStringExtra("library_key"));
        popular.findViewById(R.id.listoptions).performClick();
        FFMFollowList stream = (FFMFollowList) next(popular, FFMFollowList.class);
        ListView l = stream.getListView();
        until(() -> l.getAdapter().getCount() > 2);
        assertEquals("Popular", ((TextView) stream.findViewById(R.id.titleTxt2)).getText().toString());
        row(l, 1).findViewById(R.id.like).performClick();
        // Liking while signed out only shows a toast.
        assertEquals("You aren't signed in.", ShadowToast.getTextOfLatestToast());

        FFMPictureMulList mul = start(FFMPictureMulList.class, new Intent());
        // Signed out, FFMPictureMulList asks for LoginActivity with request code 33. A cancelled
        // result makes it finish.
        ShadowActivity.IntentForResult login = shadowOf(mul).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(33, login.requestCode);
        shadowOf(mul).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(mul.isFinishing());
    }

    @Test
    public void leaderBoard() throws Exception {
        JSONObject lea = TestSupport.newAccount("Lea");
        String pic = upload(lea, "Summit");
        // Each like comes from a new account, giving the "3 likes" shown on the board.
        for (int i = 0; i < 3; i++) like(TestSupport.newAccount("Fan"), pic);
        LeaderList board = start(LeaderList.class, photoCenterRow(6));
        ListView l = board.getListView();
        until(() -> l.getAdapter().getCount() > 0);
        assertEquals("Leader Board: Popular", ((TextView) board.findViewById(R.id.listTitle)).getText().toString());
        int at = 0;
        while (!lea.getString("sdir").equals(l.getAdapter().getItem(at))) at++;
        View r = row(l, at);
        assertEquals("Lea", text(r, R.id.leaderName));
        assertEquals("3 likes", text(r, R.id.label2));
        r.performClick();
        Intent profile = shadowOf(board).getNextStartedActivity();
        assertEquals(FFMUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(lea.getString("sdir"), profile.getStringExtra("uid"));
    }

    @Test
    public void librariesAndCategories() throws Exception {
        JSONObject ann = TestSupport.newAccount("Ann");
        upload(ann, "Roadster");
        String spin = upload(ann, "Spin", "SS4", "u101", 5, 5, "gif");
        MediaLibrary albums = start(MediaLibrary.class, photoCenterRow(5));
        ListView l = albums.getListView();
        int cars = 0;
        while (!"Cars".equals(l.getAdapter().getItem(cars))) cars++;
        l.performItemClick(row(l, cars), cars, cars);
        AlbumCat cat = (AlbumCat) next(albums, AlbumCat.class);
        ListView c = cat.getListView();
        until(() -> c.getAdapter().getCount() > 0);
        View first = row(c, 0);
        // Both uploads sit in category SS4 and album u101, hence "( 2 )".
        assertEquals("Mobile Picture ( 2 ) ", text(first, R.id.libraryTitle));
        c.performItemClick(first, 0, 0);
        Intent album = shadowOf(cat).getNextStartedActivity();
        assertEquals(BlogAlbum.class.getName(), album.getComponent().getClassName());
        assertEquals(ann.getString("sdir"), album.getStringExtra("uid"));
        // The album row passes its id without the "u" prefix used at upload: u101 becomes "101".
        assertEquals("101", album.getStringExtra("aid"));

        // Row 3's library opens a grid whose first item is the GIF upload.
        MediaLibrary animations = start(MediaLibrary.class, photoCenterRow(3));
        ListView a = animations.getListView();
        a.performItemClick(row(a, 0), 0, 0);
        WallpaperList grid = (WallpaperList) next(animations, WallpaperList.class);
        GridView g = grid.findViewById(R.id.gridview);
        until(() -> g.getAdapter().getCount() > 0);
        assertEquals(spin, g.getAdapter().getItem(0));
    }

    @Test
    public void userAlbums() throws Exception {
        JSONObject ann = TestSupport.newAccount("Ann");
        upload(ann, "Home");
        // Posting an album name creates the album, and "sel" returns its id, which the next upload
        // puts behind "u".
        String trips = new JSONObject(TestSupport.post(ann.getString("blog") + "api/fetchAlbumList.php", cookie(ann), "album_name", "Trips")).getString("sel");
        String beach = upload(ann, "Beach", "SS4", "u" + trips, 4, 3, "png");
        // as AlbumCat opens it
        Intent open = new Intent().putExtra("uid", ann.getString("sdir")).putExtra("uname", "Ann").putExtra("item_type", "SS")
                .putExtra("public", true).putExtra("source", 6);
        BlogAlbum album = start(BlogAlbum.class, open);
        GridView g = album.findViewById(R.id.gridview);
        Spinner s = album.findViewById(R.id.blogalbums);
        until(count(g, 2));
        // Entry 2 of the album spinner is the new album with its one picture.
        assertEquals("Trips ( 1 ) ", s.getItemAtPosition(2));
        s.setSelection(2);
        // Grid items in this screen carry an "SS_" prefix before the id.
        until(() -> g.getAdapter().getCount() == 1 && ("SS_" + beach).equals(g.getAdapter().getItem(0)));
        until(() -> g.getChildCount() > 0);
        g.getChildAt(0).performClick();
        Intent player = shadowOf(album).getNextStartedActivity();
        assertEquals(BlogPhotoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(trips, player.getStringExtra("aid"));

        // a caller that asks for a picture gets the tapped one back
        open.removeExtra("source");
        // Without the source extra, BlogAlbum acts as a picker: a tap sets RESULT_OK with the file
        // name "p" + id + ".png".
        BlogAlbum picker = start(BlogAlbum.class, open);
        GridView pg = picker.findViewById(R.id.gridview);
        until(() -> pg.getChildCount() == 2);
        pg.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("p" + beach + ".png", shadowOf(picker).getResultIntent().getStringExtra("file"));
    }

    @Test
    public void emptyListAndFailedFetch() throws Exception {
        TestSupport.signIn("Cal");
        // as FFMPictureMulList's events tab opens it
        FFMFollowList list = start(FFMFollowList.class, new Intent().putExtra("type", 1));
        ListView l = list.getListView();
        // With no follows there are only two rows: the notice and a footer whose fetch button is
        // hidden.
        until(count(l, 2));
        assertEquals("You aren't following anyone\n\nYou are not following anyone yet.", text(row(l, 0), R.id.followInfo));
        assertEquals(View.GONE, row(l, 1).findViewById(R.id.followFetch).getVisibility());

        FFMApp.getUserSettings().hash = "stale"; // a session the server no longer knows
        FFMPictureMulList mul = start(FFMPictureMulList.class, new Intent());
        View likes = mul.findViewById(R.id.likesIcon);
        // The test waits for the likes icon's left padding to reach 0 and then checks that the
        // rejected session left the list empty.
        until(() -> likes.getPaddingLeft() == 0);
        assertEquals(0, mul.getListView().getCount());
    }
}

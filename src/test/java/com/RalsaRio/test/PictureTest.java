/*
 * Robolectric tests of the picture screens: the single-picture player, the swiped grids and
 * albums, comments, tags, flagging, sharing, downloading and owner edits. Each test uploads its
 * own pictures with upload and has other accounts act on them by posting to the API with act. It
 * then builds the screen from an intent shaped like the app's own: feedPlayer, albumIntent or one
 * built inline. After each click the test waits with until for text or an image to appear, and
 * checks the server's record through info. Popup menus are found by searching the window manager's
 * views with popup and find, and clicked with click.
 */
package com.RalsaRio.test;

import static com.RalsaRio.test.TestSupport.cookie;
import static com.RalsaRio.test.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.RalsaRio.main.BlogAlbum;
import com.RalsaRio.main.BlogCommentList;
import com.RalsaRio.main.BlogPhotoPlayer;
import com.RalsaRio.main.FFMPhotoPlayer;
import com.RalsaRio.main.FacebookShareActivity;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.main.SMSSend;
import com.RalsaRio.main.SendFFMPMM;
import com.RalsaRio.main.TwitterShareActivity;
import com.RalsaRio.main.UploadActivity;
import com.RalsaRio.main.WallPaperPhotoPlayer;
import com.RalsaRio.object.BlogItem;
import com.RalsaRio.object.BlogItemEntry;
import com.RalsaRio.photos.R;
import com.aviary.android.feather.FeatherActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A picture's screens and actions, on pictures uploaded in each test. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    @Test
    public void viewsPictureByIdsWithLikesCommentsTagsAndPoster() throws Exception {
        // The fan's like, comment and tag go straight to the server, so the player must load all
        // three when it opens.
        JSONObject owner = TestSupport.newAccount("Poster");
        String id = upload(owner, "Sunset", 0x3366cc);
        JSONObject fan = TestSupport.signIn("Fan");
        act(fan, "likepostapi.php?nid=" + id + "&act=Like");
        act(fan, "sendItemCommentApp.php", "post", "1", "uid", owner.getString("sdir"), "pitem", id, "txt", "Nice");
        act(fan, "addnewtagApp.php", "uid", owner.getString("sdir"), "item", id, "txt", "beach");
        // the id triple BlogCommentList.openItem sends
        Intent intent = new Intent(app(), FFMPhotoPlayer.class).putExtra("blog", owner.getString("blog"))
                .putExtra("uid", owner.getString("sdir")).putExtra("item", id);
        FFMPhotoPlayer p = Robolectric.buildActivity(FFMPhotoPlayer.class, intent).setup().get();
        // Waits for both the like count and a shown picture. text gives null for a hidden view, so
        // the condition stays false until the label is visible.
        until(() -> "1 like".equals(text(p, R.id.likecnt)) && shown(p.findViewById(R.id.viewholder)) != null);
        assertEquals("1 comment", text(p, R.id.commentcnt));
        // The signed-in account is the fan who already liked it, so the button offers Unlike.
        assertEquals("Unlike", text(p, R.id.likeLabel));
        assertEquals("#beach", text(p, R.id.taginfo));
        assertEquals("Sunset", text(p, R.id.itemname));
        assertEquals("Poster", text(p, R.id.userName));
        // The poster's logo loads separately from the picture and is awaited until it is a bitmap.
        until(() -> ((ImageView) p.findViewById(R.id.userLogo)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void swipesGridWithPagingAndAlbum() throws Exception {
        JSONObject owner = TestSupport.newAccount("Painter");
        JSONObject fan = TestSupport.signIn("Collector");
        List<String> ids = new ArrayList<>();
        // 31 pictures, each liked by the collector, so the likes list spans a full page of 30 plus
        // one more.
        for (int i = 0; i < 31; i++) {
            ids.add(upload(owner, "Pic" + i, 0x010101 * i));
            act(fan, "likepostapi.php?nid=" + ids.get(i) + "&act=Like");
        }
        // the fan's likes grid (WallpaperList), tapped at its last loaded picture
        JSONArray page = new JSONObject(TestSupport.post("http://www.mediaapp.example/api/fetchLikeList.php", "",
                "type", "SS", "lmt", "30", "stt", "0", "uid", fan.getString("sdir"))).getJSONArray("album");
        ArrayList<BlogItem> items = new ArrayList<>();
        for (int i = 0; i < page.length(); i++) items.add(WallPaperPhotoPlayer.parseBlogItem(page.getJSONObject(i)));
        // Position 29 is the 30th of a known total of 31, so the title reads "(30 / 31)". A fling
        // forward must go past the end of the passed list.
        Intent intent = new Intent(app(), WallPaperPhotoPlayer.class).putExtra("pos", 29).putExtra("start", 0)
                .putExtra("library_key", "Tags").putExtra("uid", fan.getString("sdir")).putExtra("uname", "Collector")
                .putExtra("wallpaper_num", 31).putParcelableArrayListExtra("sslist", items)
                .putExtra("com.RalsaRio.object.BlogItem", items.get(29));
        WallPaperPhotoPlayer grid = Robolectric.buildActivity(WallPaperPhotoPlayer.class, intent).setup().get();
        until(() -> "Collector's likes (30 / 31)".equals(text(grid, R.id.flippertitle)));
        fling(grid::onFling, true);
        until(() -> "Collector's likes (31 / 31)".equals(text(grid, R.id.flippertitle)));
        // The 31st liked picture's id comes from the second page (stt 30). The "more" link opened
        // on it must carry that id.
        String last = new JSONObject(TestSupport.post("http://www.mediaapp.example/api/fetchLikeList.php", "",
                "type", "SS", "lmt", "30", "stt", "30", "uid", fan.getString("sdir"))).getJSONArray("album").getJSONObject(0).getString("id");
        grid.findViewById(R.id.more).performClick();
        assertTrue(shadowOf(grid).getNextStartedActivity().getDataString().contains("item=" + last + "&"));
        fling(grid::onFling, false);
        until(() -> "Collector's likes (30 / 31)".equals(text(grid, R.id.flippertitle)));

        // an album of the painter's (BlogAlbum's tap at its first picture)
        Intent tap = albumIntent(owner, ids.subList(0, 2), true);
        ActivityController<BlogPhotoPlayer> opened = Robolectric.buildActivity(BlogPhotoPlayer.class, tap).setup();
        BlogPhotoPlayer album = opened.get();
        until(() -> "Pictures (1 / 2)".equals(text(album, R.id.flippertitle)) && "Painter".equals(text(album, R.id.userName)));
        fling(album::onFling, true);
        String second = ((BlogItemEntry) tap.getParcelableArrayListExtra("sslist").get(1)).name;
        // The collector liked every upload, so the second picture shows Unlike; clicking like then
        // switches it to Like.
        until(() -> "Pictures (2 / 2)".equals(text(album, R.id.flippertitle)) && second.equals(text(album, R.id.itemname))
                && "Unlike".equals(text(album, R.id.likeLabel)));
        album.findViewById(R.id.like).performClick();
        until(() -> "Like".equals(text(album, R.id.likeLabel)));

        // brought to the front again (REORDER_TO_FRONT) with another album: it pages through that one
        Intent other = albumIntent(owner, ids.subList(2, 4), true);
        // Delivering a second album through newIntent resets the player to position 1 of the new
        // list, with its names, rather than keeping the old album.
        opened.newIntent(other);
        String otherFirst = ((BlogItemEntry) other.getParcelableArrayListExtra("sslist").get(0)).name;
        String otherSecond = ((BlogItemEntry) other.getParcelableArrayListExtra("sslist").get(1)).name;
        until(() -> "Pictures (1 / 2)".equals(text(album, R.id.flippertitle)) && otherFirst.equals(text(album, R.id.itemname)));
        fling(album::onFling, true);
        until(() -> "Pictures (2 / 2)".equals(text(album, R.id.flippertitle)) && otherSecond.equals(text(album, R.id.itemname)));
    }

    @Test
    public void likesAndUnlikes() throws Exception {
        JSONObject owner = TestSupport.newAccount("Liked");
        String id = upload(owner, "Tree", 0x22aa22);
        JSONObject fan = TestSupport.signIn("Liker");
        FFMPhotoPlayer p = feedPlayer(owner, id);
        // Waits for the Like label and for the owner's logo bytes cached under the owner's sdir.
        until(() -> "Like".equals(text(p, R.id.likeLabel)) && ImageCache.getBytes(owner.optString("sdir")) != null);
        // the poster's logo, not the picture, shows as the poster's
        assertArrayEquals(bytes("http://pix.photoshare.example/logo.php?s=1&i=" + owner.getString("sdir")), ImageCache.getBytes(owner.getString("sdir")));
        p.findViewById(R.id.like).performClick();
        until(() -> "Unlike".equals(text(p, R.id.likeLabel)));
        assertEquals("1 like", text(p, R.id.likecnt));
        // After liking, the server's lks for this viewer reads -1; after unliking, 0.
        assertEquals(-1, info(fan, owner, id).getInt("lks"));
        p.findViewById(R.id.like).performClick();
        until(() -> "Like".equals(text(p, R.id.likeLabel)));
        assertEquals(0, info(fan, owner, id).getInt("lks"));
    }

    @Test
    public void commentsListsLikersAndRefusesEmpty() throws Exception {
        JSONObject owner = TestSupport.newAccount("Shown");
        String id = upload(owner, "Lake", 0x2288aa);
        JSONObject other = TestSupport.newAccount("Other");
        act(other, "likepostapi.php?nid=" + id + "&act=Like");
        act(other, "sendItemCommentApp.php", "post", "1", "uid", owner.getString("sdir"), "pitem", id, "txt", "Calm water");
        TestSupport.signIn("Writer");
        FFMPhotoPlayer p = feedPlayer(owner, id);
        until(() -> "1 comment".equals(text(p, R.id.commentcnt)));
        // Tapping the info bar starts BlogCommentList, which is built from that started intent.
        p.findViewById(R.id.picture_info_bar).performClick();
        Intent open = shadowOf(p).getNextStartedActivity();
        BlogCommentList list = Robolectric.buildActivity(BlogCommentList.class, open).setup().get();
        ListView rows = list.getListView();
        // The like text starts with a space: " 1 person likes this".
        until(() -> rows.getAdapter().getCount() == 1 && " 1 person likes this".equals(text(list, R.id.likeInfo)));
        assertEquals("Calm water", ((TextView) row(rows, 0).findViewById(R.id.statusText)).getText().toString());
        // The like count opens a popup listing the likers, here Other.
        list.findViewById(R.id.likecnt).performClick();
        assertNotNull(popupText("Other"));

        // Posting with an empty field only shows a toast. The next post, "Lovely", becomes row 1
        // after Other's comment, and the server's count rises to 2.
        list.findViewById(R.id.postBT).performClick();
        assertEquals("Empty comment!", ShadowToast.getTextOfLatestToast());
        ((TextView) list.findViewById(R.id.postText)).setText("Lovely");
        list.findViewById(R.id.postBT).performClick();
        until(() -> rows.getAdapter().getCount() == 2);
        assertEquals("Lovely", ((TextView) row(rows, 1).findViewById(R.id.statusText)).getText().toString());
        assertEquals(2, info(owner, owner, id).getInt("cmt"));
    }

    @Test
    public void addsAndRemovesTag() throws Exception {
        // The owner is the signed-in account here, which the delete test relies on when it expects
        // the tag's delete control to be visible.
        JSONObject owner = TestSupport.signIn("Tagger");
        String id = upload(owner, "Beach", 0xccaa66);
        FFMPhotoPlayer p = feedPlayer(owner, id);
        until(() -> "Beach".equals(text(p, R.id.itemname)));
        p.findViewById(R.id.titletag).performClick();
        click(popupText("Add a new tag"));
        // Choosing "Add a new tag" from the title menu reveals the add-tag row; an empty submit is
        // refused with a toast.
        assertEquals(View.VISIBLE, p.findViewById(R.id.addtagLL).getVisibility());
        p.findViewById(R.id.addtagBT).performClick();
        assertEquals("empty new tag!", ShadowToast.getTextOfLatestToast());
        ((TextView) p.findViewById(R.id.addtagText)).setText("sand");
        p.findViewById(R.id.addtagBT).performClick();
        until(() -> "#sand".equals(text(p, R.id.taginfo)));
        // The server keeps the tag without the '#' that the label shows.
        assertEquals("[\"sand\"]", info(owner, owner, id).getJSONArray("tags").toString());

        p.findViewById(R.id.titletag).performClick();
        // The delete control sits in the same popup row as the "#sand" text, so it is looked up
        // from that text view's parent.
        View delete = ((View) popupText("#sand").getParent()).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        click(popupText("yes"));
        // With no tags left, the tag label is hidden rather than shown empty.
        until(() -> p.findViewById(R.id.taginfo).getVisibility() == View.GONE);
        assertEquals(0, info(owner, owner, id).getJSONArray("tags").length());
    }

    @Test
    public void reportsPicture() throws Exception {
        JSONObject owner = TestSupport.newAccount("Reported");
        String id = upload(owner, "Odd", 0x884422);
        TestSupport.signIn("Flagger");
        FFMPhotoPlayer p = feedPlayer(owner, id);
        until(() -> "Odd".equals(text(p, R.id.itemname)));
        p.findViewById(R.id.titletag).performClick();
        // Flagging needs the menu entry and then a "yes" confirmation before the toast appears.
        click(popupText("Flag as inappropriate"));
        click(popupText("yes"));
        until(() -> "You have flagged this item.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharesAndSaves() throws Exception {
        JSONObject owner = TestSupport.newAccount("Shared");
        // The PNG bytes are kept so the downloaded file can be compared byte for byte.
        byte[] picture = png(0x6633cc);
        String id = upload(owner, "Night", picture, "PUBLIC");
        JSONObject sharer = TestSupport.signIn("Sharer"), follower = TestSupport.newAccount("Follower");
        // Follower follows the sharer, so a "Followers" share should land in Follower's grid.
        act(follower, "statusRequest.php", "act", "follow", "uid", sharer.getString("sdir"));
        // MediaStoreStandIn.install() is called before the player is built; the download check
        // below queries MediaStore.
        MediaStoreStandIn.install();
        FFMPhotoPlayer p = feedPlayer(owner, id);
        until(() -> "Night".equals(text(p, R.id.itemname)) && shown(p.findViewById(R.id.viewholder)) != null);
        String[] targets = {"Friends", "Contacts", "Facebook", "Twitter"};
        Class<?>[] screens = {SendFFMPMM.class, SMSSend.class, FacebookShareActivity.class, TwitterShareActivity.class};
        // Each share target opens its own screen, with the picture's BlogItem as an extra.
        // Contacts (index 1) uses the key "blogitem" and adds a data URI holding the item id; the
        // others use "item".
        for (int i = 0; i < targets.length; i++) {
            p.findViewById(R.id.share).performClick();
            click(popupText(targets[i]));
            Intent started = shadowOf(p).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            BlogItem item = started.getParcelableExtra(i == 1 ? "blogitem" : "item");
            assertEquals(id, item.id);
            if (i == 1) assertEquals("ffmsms://bg1.photoshare.example/iui/wShare.php?i=" + id + "&s=3", started.getDataString());
        }
        p.findViewById(R.id.share).performClick();
        click(popupText("Followers"));
        until(() -> "Your share request has been sent.".equals(ShadowToast.getTextOfLatestToast()));
        // the share reaches the sharer's followers
        assertTrue(TestSupport.post("http://www.mediaapp.example/api/fetchFollowGrid.php", cookie(follower), "type", "SS", "flw", "1")
                .contains("\"id\":\"" + id + "\""));

        // Path computed from "p" plus the id, before the click, to match the file the download
        // writes.
        String path = BlogAlbum.buildImageFilePath("p" + id, ".png"); // where the phone keeps downloads
        p.findViewById(R.id.download).performClick();
        assertEquals("Night has been downloaded to your phone.", ShadowToast.getTextOfLatestToast());
        // The download adds a MediaStore row titled with the picture's name, whose _data points at
        // that path.
        Cursor c = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_data"}, "title = ?", new String[] {"Night"}, null);
        assertTrue(c.moveToFirst());
        assertEquals(path, c.getString(0));
        assertArrayEquals(picture, Files.readAllBytes(new File(path).toPath()));
        // The file is removed because it lives outside the test's own storage.
        new File(path).delete();
    }

    @Test
    public void shareMenuKeepsPrivatePictureIn() throws Exception {
        JSONObject owner = TestSupport.signIn("Private");
        // A PRIVATE upload: the share menu still offers Contacts but not Twitter, and "Followers"
        // is refused with a toast.
        String id = upload(owner, "Secret", png(0x111111), "PRIVATE");
        FFMPhotoPlayer p = feedPlayer(owner, id);
        until(() -> "Secret".equals(text(p, R.id.itemname)));
        p.findViewById(R.id.share).performClick();
        assertNotNull(popup("Contacts"));
        assertNull(popup("Twitter"));
        click(popupText("Followers"));
        assertEquals("You cannot share a non-public picture.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerDeletesAndEditsPictures() throws Exception {
        JSONObject owner = TestSupport.signIn("Editor");
        MediaStoreStandIn.install();
        List<String> ids = new ArrayList<>();
        // Three pictures with slightly different colours, so each upload's bytes differ.
        for (int i = 0; i < 3; i++) ids.add(upload(owner, "Mine" + i, 0x404040 + i));
        // Private album (pub false), so albumIntent asks the server for "pri" pictures.
        Intent tap = albumIntent(owner, ids, false);
        ArrayList<BlogItemEntry> shown = tap.getParcelableArrayListExtra("sslist");
        // Order comes from the server's list, not from ids, so first, second and file are read
        // from the entries.
        String first = shown.get(0).id, second = shown.get(1).id, file = shown.get(1).fileName;
        BlogPhotoPlayer p = Robolectric.buildActivity(BlogPhotoPlayer.class, tap).setup().get();
        until(() -> "Pictures (1 / 3)".equals(text(p, R.id.flippertitle)) && shown(p.findViewById(R.id.flipper)) != null);
        p.findViewById(R.id.delete).performClick();
        click(popupText("yes"));
        // Deleting the first picture drops the total to 2, and the server then reports it as gone.
        until(() -> "Pictures (1 / 2)".equals(text(p, R.id.flippertitle)));
        assertEquals("This item no longer exists.", info(owner, owner, first).getString("sts"));

        // The second picture's local file name, with ".png" stripped and re-added by
        // buildImageFilePath.
        String kept = BlogAlbum.buildImageFilePath(file.replace(".png", ""), ".png");
        p.findViewById(R.id.download).performClick(); // the user's own copy, which the edit leaves alone
        assertTrue(new File(kept).exists());
        // edit: the download the editor gets, the editor stand-in, the upload form, the re-upload over the old item
        String download = BlogAlbum.buildImageFilePath(file.replace(".png", ""), ".png");
        p.findViewById(R.id.edit).performClick();
        // Edit starts FeatherActivity for a result. Its data Uri resolves in MediaStore to the
        // downloaded copy's path.
        Intent edit = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(FeatherActivity.class.getName(), edit.getComponent().getClassName());
        Cursor c = app().getContentResolver().query(edit.getData(), new String[] {"_data"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(download, c.getString(0));
        Activity editor = Robolectric.buildActivity(FeatherActivity.class, edit).setup().get();
        // The editor's result Uri is read for the edited bytes before the result is handed back to
        // the player.
        byte[] edited = app().getContentResolver().openInputStream(shadowOf(editor).getResultIntent().getData()).readAllBytes();
        shadowOf(p).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Intent form = shadowOf(p).getNextStartedActivityForResult().intent;
        // The player then opens the upload form with type 4. Its result, after a rename, makes the
        // player finish and start BlogAlbum.
        assertEquals(4, form.getIntExtra("type", 0));
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, form).setup().get();
        ((TextView) upload.findViewById(R.id.filename)).setText("Mine edited");
        upload.findViewById(R.id.upload_go).performClick();
        shadowOf(p).receiveResult(form, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        until(() -> p.isFinishing());
        assertEquals(BlogAlbum.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        JSONObject after = info(owner, owner, second);
        assertEquals("Mine edited", after.getString("inm"));
        assertArrayEquals(edited, bytes(after.getString("pixhost") + "/d" + after.getString("pre") + "/" + owner.getString("sdir") + "/"
                + after.getString("file")));
        assertTrue(new File(kept).exists());
        new File(download).delete(); // outside the test's sandbox
        new File(kept).delete();
    }

    // --- the app's ways in ---

    /** FFMPhotoPlayer as a feed grid (WallpaperList, manage 1) opens it: the picture's BlogItem. */
    static FFMPhotoPlayer feedPlayer(JSONObject owner, String id) throws Exception {
        // The owner's follow grid with flw 8, 30 rows from the start. The row whose id matches is
        // parsed into a BlogItem; if none matches, item stays null.
        JSONArray rows = new JSONObject(TestSupport.post("http://www.mediaapp.example/api/fetchFollowGrid.php", cookie(owner),
                "type", "SS", "lmt", "30", "stt", "0", "uid", owner.getString("sdir"), "flw", "8")).getJSONArray("album");
        BlogItem item = null;
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString("id").equals(id)) item = WallPaperPhotoPlayer.parseBlogItem(rows.getJSONObject(i));
        // The single "blogitem" extra is the whole intent, as a feed grid opens the player.
        Intent intent = new Intent(app(), FFMPhotoPlayer.class).putExtra("blogitem", item);
        return Robolectric.buildActivity(FFMPhotoPlayer.class, intent).setup().get();
    }

    /** What BlogAlbum sends on a tap at its first picture (source 6). */
    static Intent albumIntent(JSONObject owner, List<String> ids, boolean pub) throws Exception {
        // Source 6 with detail 1. "public" is sent as "pub" or "pri", so pub must match the
        // uploads' setting for them to be listed.
        JSONObject reply = new JSONObject(TestSupport.post("http://mmm.app.example/api/fetchPictureList.php", cookie(owner),
                "public", pub ? "pub" : "pri", "source", "6", "type", "SS", "stt", "0", "lmt", "50", "uid", owner.getString("sdir"), "detail", "1"));
        ArrayList<BlogItemEntry> entries = new ArrayList<>();
        JSONArray album = reply.getJSONArray("album");
        for (int i = 0; i < album.length(); i++) {
            JSONObject o = album.getJSONObject(i);
            // Only the requested ids are kept, in the server's order.
            if (!ids.contains(o.getString("id"))) continue;
            BlogItemEntry e = new BlogItemEntry();
            e.id = o.getString("id");
            e.fileName = o.getString("file");
            e.name = o.getString("name");
            // Thumb and image URLs are the reply's "pref" joined with each row's "px" or "file".
            e.thumbUrl = reply.getString("pref") + o.getString("px");
            e.imageUrl = reply.getString("pref") + e.fileName;
            entries.add(e);
        }
        // Opens at position 0 on entries.get(0), so at least one requested id must be in the
        // reply. picture_num is the count of kept entries, which gives the "(1 / n)" title.
        return new Intent(app(), BlogPhotoPlayer.class).putExtra("pos", 0).putExtra("windowTitle", "Pictures")
                .putExtra("user_id", owner.getString("sdir")).putExtra("hash_code", owner.getString("h"))
                .putExtra("public", pub).putExtra("uid", owner.getString("sdir")).putExtra("bloghost", reply.getString("blog"))
                .putExtra("type", "SS").putExtra("picture_num", entries.size()).putExtra("item", entries.get(0))
                .putParcelableArrayListExtra("sslist", entries);
    }

    // --- the stand-in server ---

    static byte[] png(int rgb) throws Exception {
        // A 30 by 20 image where each pixel is rgb + x. For 0x3366cc, column 29 is 0x3366e9, so
        // every column differs and the PNG bytes depend on the colour passed.
        BufferedImage img = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 30; x++) for (int y = 0; y < 20; y++) img.setRGB(x, y, rgb + x);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String upload(JSONObject acct, String title, int rgb) throws Exception {
        // Shorthand for a PUBLIC upload of a generated PNG.
        return upload(acct, title, png(rgb), "PUBLIC");
    }

    /** A picture sent to blog/uploadIphoneV.php as a multipart form, as the upload tasks send it; returns its id. */
    static String upload(JSONObject acct, String title, byte[] data, String setting) throws Exception {
        // The file part comes first. Each later field opens with CRLF, "--" and the boundary, and
        // the body ends with the boundary followed by "--".
        String b = "----picture";
        HttpURLConnection c = (HttpURLConnection) new URL(acct.getString("blog") + "blog/uploadIphoneV.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", cookie(acct));
        c.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\";filename=\"up.png\"\r\n\r\n").getBytes());
            out.write(data);
            // Fixed form fields as key-value pairs, read two at a time; only itemname and setting
            // vary per call.
            String[] kv = {"i_cat", "SS25", "album", "u101", "type", "3", "itemname", title, "setting", setting};
            for (int i = 0; i < kv.length; i += 2)
                out.write(("\r\n--" + b + "\r\nContent-Disposition: form-data;name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1]).getBytes());
            out.write(("\r\n--" + b + "--\r\n").getBytes());
        }
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes()));
        // The upload must report status OK; the reply's "item" is the new picture's id used by
        // every later call.
        assertEquals("OK", reply.getString("status"));
        return reply.getString("item");
    }

    static byte[] bytes(String url) throws Exception {
        return new URL(url).openStream().readAllBytes();
    }

    /** A call on the picture by another user, straight to the server. */
    static void act(JSONObject acct, String api, String... form) throws Exception {
        // The endpoint is the account's blog host plus "api/" plus api, so api may carry its own
        // query string, as the like calls do. Every action must answer sts OK.
        assertEquals("OK", new JSONObject(TestSupport.post(acct.getString("blog") + "api/" + api, cookie(acct), form)).getString("sts"));
    }

    /** The picture's info as the viewer gets it. */
    static JSONObject info(JSONObject viewer, JSONObject owner, String id) throws Exception {
        // Asked on the owner's host with the viewer's cookie, so per-viewer fields such as lks
        // reflect who is asking.
        return new JSONObject(TestSupport.post(owner.getString("blog") + "api/iteminfoapi.php?getusr=0&typ=SS&uid="
                + owner.getString("sdir") + "&nid=" + id, cookie(viewer)));
    }

    // --- views ---

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // null for a missing or not-visible view. Conditions written as
        // "literal".equals(text(...)) therefore stay false, without a NullPointerException, until
        // the label shows.
        return v == null || v.getVisibility() != View.VISIBLE ? null : ((TextView) v).getText().toString();
    }

    /** The picture shown in a holder (its only image view with a drawable), or null. */
    static View shown(View holder) {
        // The holder must be a ViewGroup. The first ImageView child holding a drawable is
        // returned.
        ViewGroup g = (ViewGroup) holder;
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i) instanceof ImageView && ((ImageView) g.getChildAt(i)).getDrawable() != null) return g.getChildAt(i);
        return null;
    }

    static View row(ListView list, int i) {
        // Builds a fresh row from the adapter, with no recycled view, so rows can be read even
        // when the list has not laid out its children.
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Matches the activities' onFling signature, so grid::onFling and album::onFling can be passed
     * to fling.
     */
    interface Fling {
        boolean onFling(MotionEvent a, MotionEvent b, float vx, float vy);
    }

    /** A horizontal swipe: towards the next picture, or back. */
    static void fling(Fling f, boolean next) {
        long t = SystemClock.uptimeMillis();
        // Forward is a swipe from x 400 to 50 with x velocity -2000. Back is the reverse, with
        // positive velocity. y stays at 300 and y velocity at 0.
        MotionEvent a = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, next ? 400 : 50, 300, 0);
        MotionEvent b = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, next ? 50 : 400, 300, 0);
        f.onFling(a, b, next ? -2000 : 2000, 0);
    }

    static View popupText(String text) {
        View v = popup(text);
        // Fails the test with the missing text named, instead of returning null.
        if (v == null) throw new AssertionError("no popup shows " + text);
        return v;
    }

    /** The view showing the text in the topmost popup window that has it, or null. */
    static View popup(String text) {
        // TestSupport.settle(50) runs before the windows are read, after the click that opened the
        // popup.
        TestSupport.settle(50);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Searched from the last index down, so a later-listed window's match is returned before
        // an earlier one's.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = find(windows.get(i), text);
            if (v != null) return v;
        }
        return null;
    }

    static View find(View v, String text) {
        // Exact text match on any TextView. List rows are built through row, so entries from the
        // adapter are searched even when no child is on screen.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            for (int i = 0; i < l.getAdapter().getCount(); i++) {
                View r = find(row(l, i), text);
                if (r != null) return r;
            }
        } else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    /** Clicks a popup entry: its text, or the row around it that holds the listener. */
    static void click(View v) {
        // performClick returns false when the view itself has no click listener; the row around it
        // is then clicked instead.
        if (!v.performClick()) ((View) v.getParent()).performClick();
    }
}

/*
 * Robolectric tests that drive the app's friend lists, friend-group picker, picture sharing, SMS
 * sharing, contact pickers and SMS invitations against the server reached through TestSupport and
 * the contacts installed by ContactsStandIn. Each test signs in or creates accounts, links them
 * with friends(), builds the screen under test and clicks through it. It then checks what came
 * out: result intents, shown text, toasts, the SMS recorded by ShadowSmsManager, or the server's
 * own replies. The helpers upload a picture and mirror its URLs, insert contacts, click list rows,
 * and run the contact picker and feed its result back to the screen that opened it.
 */
package com.RalsaRio.test;

import static com.RalsaRio.test.TestSupport.cookie;
import static com.RalsaRio.test.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.RalsaRio.main.ChooseMobileActivity;
import com.RalsaRio.main.ContactTabActivity;
import com.RalsaRio.main.FriendList;
import com.RalsaRio.main.FriendListGroupList;
import com.RalsaRio.main.SMSFriendInvite;
import com.RalsaRio.main.SMSSend;
import com.RalsaRio.main.SendFFMPMM;
import com.RalsaRio.main.WallpaperList;
import com.RalsaRio.mms.RecipientsEditor;
import com.RalsaRio.object.BlogItem;
import com.RalsaRio.photos.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Friends, sharing with friends and by SMS, invitations. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * The application's resolver, set in setUp. contact() and the picker-tabs test insert phones,
     * call-log entries, groups and memberships through it, so it must be read before either runs.
     */
    ContentResolver contacts;

    /**
     * Runs before each test: TestSupport.server() and ContactsStandIn.install() come first, and
     * the resolver is only read after them.
     */
    @Before
    public void setUp() {
        TestSupport.server();
        ContactsStandIn.install();
        contacts = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Makes two accounts friends: a request and its answer. */
    static void friends(JSONObject a, JSONObject b) throws Exception {
        // Both calls send act=addfrnd, each with the caller's cookie and the other account's sdir.
        // a's post goes first and b's follows as the answer, so the order of arguments decides who
        // asks.
        TestSupport.post("http://bg1.photoshare.example/api/addfriendapi.php", cookie(a), "act", "addfrnd", "uid", b.getString("sdir"));
        TestSupport.post("http://bg1.photoshare.example/api/addfriendapi.php", cookie(b), "act", "addfrnd", "uid", a.getString("sdir"));
    }

    /** A picture of the signed-in account on the server, as its players hand it on. */
    static BlogItem picture(JSONObject owner) throws Exception {
        // Uploads a JPEG to the owner's pix host with category SS25, name Sunset and setting
        // PUBLIC, and takes the new id from the "item" field of the JSON reply.
        String id = new JSONObject(TestSupport.upload(owner.getString("pix") + "blog/uploadIphoneV.php", cookie(owner), TestSupport.jpeg(),
                "i_cat", "SS25", "itemname", "Sunset", "setting", "PUBLIC")).getString("item");
        BlogItem item = new BlogItem();
        item.id = id;
        item.uid = owner.getString("sdir");
        item.name = "Sunset";
        item.type = "SS";
        item.privacy = "PUBLIC";
        item.blog = owner.getString("blog");
        // The three URLs are built from the owner's blog and pix roots. For example, pix "P", uid
        // "U" and id "7" give the thumbnail "Pd101/U/p7thumb.jpg" and the image "Pd101/U/p7.jpg".
        item.iuiUrl = item.blog + "iui/wShare.php?i=" + id;
        item.thumbUrl = owner.getString("pix") + "d101/" + item.uid + "/p" + id + "thumb.jpg";
        item.imageUrl = owner.getString("pix") + "d101/" + item.uid + "/p" + id + ".jpg";
        return item;
    }

    /**
     * Inserts one Phone row whose contact id is name.hashCode() and returns that same id, widened
     * to long, so group memberships can point at it. Two contacts with the same name get the same
     * id.
     */
    long contact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(Phone.CONTACT_ID, name.hashCode());
        v.put(Phone.DISPLAY_NAME, name);
        v.put(Phone.NUMBER, number);
        contacts.insert(Phone.CONTENT_URI, v);
        return name.hashCode();
    }

    /**
     * Null until some SMS has been sent through the default SmsManager;
     * anEmptyRecipientListIsRefused relies on this.
     */
    static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** What the window manager does for the window in front: shows it (its views then filter and pop up). */
    static void inFront(Activity a) {
        // Calls dispatchAppVisibility(true) by reflection on the decor view's parent. It then
        // idles the main looper for 100 ms so the work that call posts has run before the caller
        // goes on.
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getParent(), "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Calls rows(list) and drops its result, then clicks each position with the child at that
     * index, the position also serving as the row id. Positions therefore index the current
     * children and must fall within the visible rows.
     */
    static void check(ListView list, int... positions) {
        rows(list);
        for (int p : positions) list.performItemClick(list.getChildAt(p), p, p);
    }

    /** The contact picker the screen opened, its rows picked on the Contacts tab and confirmed with Back. */
    static Intent pickContacts(Activity screen, int... positions) {
        // The screen must have asked for the picker with request code 338. After Back,
        // receiveResult hands the picker's code and intent to the screen, and the returned intent
        // lets callers check its extras.
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(338, open.requestCode);
        ContactTabActivity picker = Robolectric.buildActivity(ContactTabActivity.class, open.intent).setup().get();
        check(picker.findViewById(R.id.allcontacts), positions);
        picker.onBackPressed();
        shadowOf(screen).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void friendListShowsAUsersFriendsAndReturnsThePicked() throws Exception {
        // Ann ends with two friends, and Bob's follow request through statusRequest.php makes him
        // her one follower, which gives the counts 2 and 1 checked below.
        JSONObject bob = TestSupport.newAccount("Bob"), cy = TestSupport.newAccount("Cy");
        JSONObject ann = TestSupport.signIn("Ann");
        friends(ann, bob);
        friends(ann, cy);
        TestSupport.post("http://mm1.photoshare.example/api/statusRequest.php", cookie(bob), "act", "follow", "uid", ann.getString("sdir"));
        // As the profile's friend count opens it, then its followers count.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FriendList.class).putExtra("uid", ann.getString("sdir"))
                .putExtra("uname", "Ann").putExtra("profile", true);
        FriendList list = Robolectric.buildActivity(FriendList.class, i).setup().get();
        // The list fills asynchronously, so the test waits for the row count before reading rows.
        TestSupport.until(() -> list.getListView().getCount() == 2);
        // Each row renders as the name followed by a space.
        assertEquals("[Bob , Cy ]", rows(list.getListView()).toString());
        assertEquals("Ann's friends: 2", ((TextView) list.findViewById(R.id.flistTitle)).getText().toString());
        FriendList followers = Robolectric.buildActivity(FriendList.class, new Intent(i).putExtra("type", "followers")).setup().get();
        TestSupport.until(() -> followers.getListView().getCount() == 1);
        assertEquals("Ann's followers: 1", ((TextView) followers.findViewById(R.id.flistTitle)).getText().toString());
        // The popular button on the followers screen starts WallpaperList.
        followers.findViewById(R.id.popular).performClick();
        assertEquals(WallpaperList.class.getName(), shadowOf(followers).getNextStartedActivity().getComponent().getClassName());

        // Invite mode: the friends online, several picked and returned.
        Intent invite = new Intent(i).putExtra("online", true);
        // Adding "online" and dropping "profile" puts the screen into pick mode. Invite then
        // returns the checked rows' sdirs in "lst", in row order.
        invite.removeExtra("profile");
        FriendList pick = Robolectric.buildActivity(FriendList.class, invite).setup().get();
        TestSupport.until(() -> pick.getListView().getCount() == 2);
        check(pick.getListView(), 0, 1);
        pick.findViewById(R.id.Invite).performClick();
        assertEquals(List.of(bob.getString("sdir"), cy.getString("sdir")), shadowOf(pick).getResultIntent().getStringArrayListExtra("lst"));
    }

    @Test
    public void groupListPicksAGroupSearchesAndSelectsAll() throws Exception {
        JSONObject bob = TestSupport.newAccount("Bob"), cy = TestSupport.newAccount("Cy"), dan = TestSupport.newAccount("Dan");
        JSONObject ann = TestSupport.signIn("Ann");
        friends(ann, bob);
        friends(ann, cy);
        friends(ann, dan);
        // Creates a group named Family holding Bob and Cy; Dan is a friend outside any group.
        TestSupport.post("http://bg1.photoshare.example/iui/wFriendGroups.php", cookie(ann), "name", "Family", "ids",
                bob.getString("sdir") + "," + cy.getString("sdir"));
        SendFFMPMM share = Robolectric.buildActivity(SendFFMPMM.class, new Intent().putExtra("item", picture(ann))).setup().get();
        share.findViewById(R.id.addReceiver).performClick();
        // The picker intent that addReceiver started is kept, so the select-all case below can
        // open a second picker with it.
        Intent open = shadowOf(share).getNextStartedActivityForResult().intent;

        FriendListGroupList picker = Robolectric.buildActivity(FriendListGroupList.class, open).setup().get();
        TestSupport.until(() -> picker.getListView().getCount() == 3);
        // Opening search, typing Cy and pressing search narrows the three friends to one row.
        picker.findViewById(R.id.searchFriend).performClick();
        ((EditText) picker.findViewById(R.id.searchET)).setText("Cy");
        picker.findViewById(R.id.searchButton).performClick();
        TestSupport.until(() -> picker.getListView().getCount() == 1);
        assertEquals("[Cy ]", rows(picker.getListView()).toString());
        // The groupList button switches the same ListView to Ann's groups, here only Family.
        picker.findViewById(R.id.groupList).performClick();
        TestSupport.until(() -> picker.getListView().getCount() == 1);
        assertEquals("Friend Group List: 1", ((TextView) picker.findViewById(R.id.flistTitle)).getText().toString());
        check(picker.getListView(), 0);
        // Clicking the group row finishes the picker by itself, without Invite, returning all the
        // group's members.
        TestSupport.until(picker::isFinishing);
        assertEquals(List.of(bob.getString("sdir"), cy.getString("sdir")), shadowOf(picker).getResultIntent().getStringArrayListExtra("lst"));

        FriendListGroupList all = Robolectric.buildActivity(FriendListGroupList.class, open).setup().get();
        TestSupport.until(() -> all.getListView().getCount() == 3);
        // The title checkbox checks every friend row, so Invite returns all three sdirs.
        all.findViewById(R.id.titleCheckBox).performClick();
        all.findViewById(R.id.Invite).performClick();
        assertEquals(3, shadowOf(all).getResultIntent().getStringArrayListExtra("lst").size());
    }

    @Test
    public void sharesAPictureWithFriendsWhoThenSeeIt() throws Exception {
        JSONObject bob = TestSupport.newAccount("Bob"), cy = TestSupport.newAccount("Cy");
        JSONObject ann = TestSupport.signIn("Ann");
        friends(ann, bob);
        friends(ann, cy);
        SendFFMPMM share = Robolectric.buildActivity(SendFFMPMM.class, new Intent().putExtra("item", picture(ann))).setup().get();
        share.findViewById(R.id.addReceiver).performClick();
        ShadowActivity.IntentForResult open = shadowOf(share).getNextStartedActivityForResult();
        // The share screen opens its friend picker with request code 12.
        assertEquals(12, open.requestCode);
        FriendListGroupList picker = Robolectric.buildActivity(FriendListGroupList.class, open.intent).setup().get();
        TestSupport.until(() -> picker.getListView().getCount() == 2);
        check(picker.getListView(), 0, 1);
        picker.onBackPressed();
        shadowOf(share).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        EditText to = share.findViewById(R.id.shareto);
        // Each chosen friend appears as a name followed by ", ".
        assertEquals("Bob, Cy, ", to.getText().toString());

        // Tapping Bob's chip offers to remove him.
        ((Spanned) to.getText()).getSpans(0, 3, ClickableSpan.class)[0].onClick(to);
        TestSupport.clickMenu(share, "yes");
        assertEquals("Cy, ", to.getText().toString());
        ((EditText) share.findViewById(R.id.message)).setText("Look at this");
        share.findViewById(R.id.send).performClick();
        TextView done = share.findViewById(R.id.msg_text);
        // The result text is set asynchronously, so the test waits until it is non-empty.
        TestSupport.until(() -> done.getText().length() > 0);
        assertEquals("PMM has been sent to Cy", done.getText().toString());

        // Cy's picture messages (type 9) show it with the note; Bob's have nothing.
        String cys = TestSupport.post(ann.getString("blog") + "api/fetchPMMapi.php", cookie(cy));
        assertTrue(cys, cys.contains("Sunset") && cys.contains("Look at this"));
        assertTrue(TestSupport.post(ann.getString("blog") + "api/fetchPMMapi.php", cookie(bob)).contains("\"num\":0"));
    }

    @Test
    public void sharesALinkBySmsToTypedAndPickedRecipients() throws Exception {
        JSONObject ann = TestSupport.signIn("Ann");
        BlogItem item = picture(ann);
        contact("Eve Stone", "555-0101");
        contact("Finn Lake", "555-0102");
        contact("Gus Hill", "555-0103");
        // As a picture's share menu opens it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SMSSend.class)
                .setData(Uri.parse(item.blog.replace("http", "ffmsms") + "iui/wShare.php?i=" + item.id + "&s=3")).putExtra("blogitem", item);
        // windowFocusChanged(true) follows setup so the screen has window focus before typing
        // starts.
        SMSSend sms = Robolectric.buildActivity(SMSSend.class, i).setup().windowFocusChanged(true).get();
        RecipientsEditor to = sms.findViewById(R.id.shareto);

        // Typed: the suggestions for "Gu", the first picked.
        inFront(sms);
        to.requestFocus();
        to.setText("G");
        to.setSelection(1);
        to.getText().append("u");
        TestSupport.until(to::isPopupShowing);
        // Picking the first suggestion and completing turns "Gu" into the chip "Gus Hill, ".
        to.setListSelection(0);
        to.performCompletion();
        assertEquals("Gus Hill, ", to.getText().toString());

        // Picked: the contact button's picker, Contacts tab.
        sms.findViewById(R.id.sharecontact).performClick();
        // Rows 0 and 1 are Eve and Finn; their numbers come back joined by a bare comma. Their
        // names are appended after the typed Gus Hill.
        Intent picked = pickContacts(sms, 0, 1);
        assertEquals("555-0101,555-0102", picked.getStringExtra("numbers"));
        assertEquals("Gus Hill, Eve Stone, Finn Lake, ", to.getText().toString());

        sms.findViewById(R.id.share_button_send).performClick();
        // The last SMS goes to Finn, the last recipient, with the dashes stripped. Its text links
        // wShare.php with the id alone, without the s=3 parameter.
        assertEquals("5550102", lastSms().getDestinationAddress());
        assertEquals("Check out the pix: " + item.blog + "iui/wShare.php?i=" + item.id + " at AcmeMedia", lastSms().getText());
        assertEquals("The message has been sent to Gus Hill, Eve Stone, Finn Lake", ((TextView) sms.findViewById(R.id.msg_text)).getText().toString());
    }

    @Test
    public void picksHoldWhileTheListReusesItsRows() throws Exception {
        TestSupport.signIn("Ann");
        // Thirty contacts P10 to P39, where position p is expected to carry the number "555-01"
        // followed by 10 + p, for example position 0 giving 555-0110 and position 29 giving
        // 555-0139.
        for (int n = 10; n < 40; n++) contact("P" + n, "555-01" + n);
        ContactTabActivity picker = Robolectric.buildActivity(ContactTabActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.allcontacts);
        List<String> picked = new ArrayList<>();
        // A fixed 480 by 300 layout keeps only part of the 30 rows as children, so scrolling has
        // to reuse row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        for (int pass = 0; pass < 2; pass++) { // the rows at the top, then those that reuse them at the bottom
            while (pass == 1 && list.getLastVisiblePosition() < 29) list.scrollListBy(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, position);
                picked.add("555-01" + (10 + position));
            }
        }
        picker.onBackPressed();
        // The picker must return every clicked number, joined by commas in click order, even for
        // rows clicked through reused views.
        assertEquals(String.join(",", picked), shadowOf(picker).getResultIntent().getStringExtra("numbers"));
    }

    @Test
    public void thePickersOtherTabsAndTheNumberPicker() throws Exception {
        TestSupport.signIn("Ann");
        long eve = contact("Eve Stone", "555-0101");
        long finn = contact("Finn Lake", "555-0102");
        contact("Gus Hill", "555-0103");
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "555-0199");
        call.put(CallLog.Calls.DATE, 1L);
        // One call-log entry whose number belongs to no contact.
        contacts.insert(CallLog.Calls.CONTENT_URI, call);
        for (String title : new String[] {"Work", "Climbing"}) {
            ContentValues g = new ContentValues();
            g.put(ContactsContract.Groups.TITLE, title);
            // The new group's row id is the last path segment of the URI returned by the insert.
            // Work gets Eve and Finn, Climbing only Finn.
            long group = Long.parseLong(contacts.insert(ContactsContract.Groups.CONTENT_URI, g).getLastPathSegment());
            for (long member : title.equals("Work") ? new long[] {eve, finn} : new long[] {finn}) {
                ContentValues m = new ContentValues();
                m.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                m.put(GroupMembership.GROUP_ROW_ID, group);
                m.put(GroupMembership.CONTACT_ID, member);
                contacts.insert(ContactsContract.Data.CONTENT_URI, m);
            }
        }
        ContactTabActivity recents = Robolectric.buildActivity(ContactTabActivity.class).setup().get();
        // Tab 1 lists recent calls. With no matching contact, the picked entry's "names" extra is
        // the number itself.
        recents.getTabHost().setCurrentTab(1);
        check(recents.findViewById(R.id.mostrecents), 0);
        recents.onBackPressed();
        assertEquals("555-0199", shadowOf(recents).getResultIntent().getStringExtra("names"));

        ContactTabActivity groups = Robolectric.buildActivity(ContactTabActivity.class).setup().get();
        groups.getTabHost().setCurrentTab(2);
        ListView list = groups.findViewById(R.id.contactgroups);
        // Climbing is listed before Work, so row 0 is Climbing.
        assertEquals("[Climbing , Work ]", rows(list).toString());
        check(list, 0);
        // Clicking a group sets the result at once, without Back, holding only Finn's number and
        // name.
        assertEquals("555-0102", shadowOf(groups).getResultIntent().getStringExtra("numbers"));
        assertEquals("Finn Lake", shadowOf(groups).getResultIntent().getStringExtra("names"));

        ChooseMobileActivity numbers = Robolectric.buildActivity(ChooseMobileActivity.class).setup().get();
        ((TextView) numbers.findViewById(R.id.search_filter)).setText("Finn");
        assertEquals(1, numbers.getListView().getCount());
        check(numbers.getListView(), 0);
        assertEquals("555-0102", shadowOf(numbers).getResultIntent().getStringExtra("phonenumber"));
    }

    @Test
    public void invitesPickedContactsBySmsEachWithItsToken() throws Exception {
        JSONObject ann = TestSupport.signIn("Ann");
        contact("Eve Stone", "555-0101");
        contact("Finn Lake", "555-0102");
        SMSFriendInvite invite = Robolectric.buildActivity(SMSFriendInvite.class).setup().get();
        invite.findViewById(R.id.contact).performClick();
        pickContacts(invite, 0, 1);
        // The field shows the picked numbers without dashes, separated by " , ".
        assertEquals("5550101 , 5550102", ((TextView) invite.findViewById(R.id.to)).getText().toString());
        invite.findViewById(R.id.invite_button_send).performClick();
        TestSupport.until(() -> "Invite has been sent".equals(ShadowToast.getTextOfLatestToast()));
        // The test reads the token by posting 5550102 to smsInvite.php itself. The assertion below
        // holds only if the server gives the same token for that phone as it gave the screen.
        String token = new JSONObject(TestSupport.post("http://www.acmemedia.example/api/smsInvite.php", cookie(ann), "phones", "5550102"))
                .getString("5550102");
        assertEquals("5550102", lastSms().getDestinationAddress());
        assertEquals("Invites you to join AcmeMedia \n http://www.acmemedia.example/Invite.php?i=" + token, lastSms().getText());
    }

    @Test
    public void anEmptyRecipientListIsRefused() throws Exception {
        JSONObject ann = TestSupport.signIn("Ann");
        SMSFriendInvite invite = Robolectric.buildActivity(SMSFriendInvite.class).setup().get();
        invite.findViewById(R.id.invite_button_send).performClick();
        // With no numbers at all, the invite screen refuses to send and says so in a toast.
        assertEquals("Please enter a valid phone number.", ShadowToast.getTextOfLatestToast());

        BlogItem item = picture(ann);
        // Started without a "blogitem" extra, and with no recipient, the screen shows its refusal
        // in msg_text.
        SMSSend sms = Robolectric.buildActivity(SMSSend.class, new Intent().setData(Uri.parse("ffmsms://bg1.photoshare.example/iui/wShare.php?i=" + item.id + "&s=3")))
                .setup().get();
        sms.findViewById(R.id.share_button_send).performClick();
        assertEquals("Please enter at least one valid phone number.", ((TextView) sms.findViewById(R.id.msg_text)).getText().toString());

        SendFFMPMM share = Robolectric.buildActivity(SendFFMPMM.class, new Intent().putExtra("item", item)).setup().get();
        share.findViewById(R.id.send).performClick();
        // The share screen has no receiver. After 300 ms msg_text is still hidden, and no SMS was
        // ever sent during the test.
        TestSupport.settle(300);
        assertEquals(View.GONE, share.findViewById(R.id.msg_text).getVisibility());
        assertNull(lastSms());
    }
}

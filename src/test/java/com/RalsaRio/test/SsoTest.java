/*
 * Robolectric tests of sign-in through Facebook, Twitter, Google and an Android account, of
 * sharing to Facebook and Twitter, and of a log-out that ends those logins. Each flow is chained
 * as the system would chain it: next() builds the activity the previous one started, back() hands
 * a finished activity's result to its starter, and until() polls for replies from the server that
 * TestSupport.server() sets up. Social accounts are placed as Bundles in the static fields
 * com.a.a.f.account and Twitter.account before a flow begins. setUp clears those fields and
 * FFMApp's static caches so no sign-in carries over into the next test.
 */
package com.RalsaRio.test;

import static com.RalsaRio.test.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.FFMPictureList;
import com.RalsaRio.main.FFMUserProfile;
import com.RalsaRio.main.FacebookLoginActivity;
import com.RalsaRio.main.FacebookLoginShare;
import com.RalsaRio.main.FacebookShareActivity;
import com.RalsaRio.main.GoogleLoginActivity;
import com.RalsaRio.main.LoginActivity;
import com.RalsaRio.main.LoginAndroidAccount;
import com.RalsaRio.main.SSOConfirmUser;
import com.RalsaRio.main.TwitterSSOConfirmUser;
import com.RalsaRio.main.TwitterShareActivity;
import com.RalsaRio.object.BlogItem;
import com.RalsaRio.photos.R;
import com.RalsaRio.twitter.TwitterLoginActivity;
import com.twitter.Twitter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with Facebook, Twitter, Google and an Android account; sharing to Facebook and Twitter; log-out. */
@RunWith(RobolectricTestRunner.class)
public class SsoTest {
    @Before
    public void setUp() {
        TestSupport.server();
        // The app keeps these in statics, which outlive one test's Application.
        FFMApp.userSettingsCache = null;
        FFMApp.prefs = null;
        FFMApp.facebook = null;
        com.a.a.f.account = null;
        Twitter.account = null;
    }

    /**
     * The id gets a kind prefix and nanoTime, so each call is a new social account. The username
     * is the name with its spaces removed, e.g. "Fiona Bell" becomes "FionaBell".
     */
    private static Bundle account(String kind, String email, String name) {
        Bundle b = new Bundle();
        b.putString("id", kind + System.nanoTime());
        b.putString("email", email);
        b.putString("name", name);
        b.putString("username", name.replace(" ", ""));
        return b;
    }

    private static String newEmail() {
        return "sso" + System.nanoTime() + "@mail.example";
    }

    /** Opens the screen the given one started last, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The class name is asserted before building, so a flow that opens the wrong screen fails
        // here and not later.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static void awaitStart(Activity a) {
        // Peeking does not consume the intent, so next() can still take it afterwards.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    private static void back(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        // Uses the finished screen's own intent, result code and result intent, as the system
        // would deliver them.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static LoginActivity clickOnLogin(int button) {
        // Built without an intent, so LoginActivity opens as a plain start and not from the home
        // list.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        return login;
    }

    private static void assertSignedInResult(LoginActivity login) {
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    private static BlogItem item(JSONObject owner) throws Exception {
        BlogItem item = new BlogItem();
        // The fixed id 4711 is what the Twitter share test later looks for in the posted link. The
        // thumbnail is placed under the owner's pix path.
        item.id = "4711";
        item.uid = owner.getString("sdir");
        item.blog = owner.getString("blog");
        item.name = "Sunset";
        item.type = "SS";
        item.thumbUrl = owner.getString("pix") + "thumb.jpg";
        return item;
    }

    private static AlertDialog dialog() {
        // ProgressDialog is a subclass of AlertDialog, so without excluding it a progress spinner
        // would match. Requiring isShowing skips dialogs that are already dismissed.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void facebookLogInMakesANewAccountThenSignsTheLinkedAccountIn() {
        com.a.a.f.account = account("fb", newEmail(), "Fiona Bell");
        LoginActivity login = clickOnLogin(R.id.fb_login);
        FacebookLoginActivity fb = next(login, FacebookLoginActivity.class);
        awaitStart(fb);
        SSOConfirmUser confirm = next(fb, SSOConfirmUser.class);
        // A new e-mail hides the password field, which means a new account will be made and not
        // linked.
        assertEquals(View.GONE, confirm.findViewById(R.id.signup_password).getVisibility());
        // The account is created in the background, and the OK button becomes visible when it is
        // done.
        confirm.findViewById(R.id.signup_submit).performClick();
        until(() -> confirm.findViewById(R.id.okButton).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.okButton).performClick();
        // Results go back up the chain in order: the confirmation screen to Facebook, then
        // Facebook to LoginActivity.
        back(fb, confirm);
        back(login, fb);
        assertSignedInResult(login);
        String sdir = FFMApp.getUserSettings().sdir;
        assertEquals("Fiona Bell", FFMApp.getUserSettings().name);

        // Linked now: the next Facebook log-in signs in at once (LoginFacebook.php isConfirmed 1).
        FFMApp.userSettingsCache = null;
        // Now that the account is linked, the Facebook screen finishes with RESULT_OK and starts
        // no confirmation screen. The session belongs to the same sdir as before.
        FacebookLoginActivity again = Robolectric.buildActivity(FacebookLoginActivity.class,
                new Intent(login, FacebookLoginActivity.class).putExtra("isMediaLogin", false)).setup().get();
        until(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(sdir, FFMApp.getUserSettings().sdir);
    }

    @Test
    public void facebookLinkNeedsTheAccountsPassword() throws Exception {
        JSONObject acc = TestSupport.newAccount("Linda");
        // The Facebook e-mail matches an existing account, so confirming asks for that account's
        // password.
        com.a.a.f.account = account("fb", acc.getString("email"), "Linda Lee");
        FacebookLoginActivity fb = Robolectric.buildActivity(FacebookLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FacebookLoginActivity.class).putExtra("isMediaLogin", false)).setup().get();
        awaitStart(fb);
        SSOConfirmUser confirm = next(fb, SSOConfirmUser.class);
        EditText password = confirm.findViewById(R.id.signup_password);
        assertEquals(View.VISIBLE, password.getVisibility());

        password.setText("wrong-password");
        confirm.findViewById(R.id.signup_submit).performClick();
        // A wrong password shows a "doesn't match" alert and leaves no session.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("doesn't match"));
        assertFalse(FFMApp.hasUserSettings());

        // Clears the earlier alert so it cannot satisfy a later dialog() wait.
        ShadowAlertDialog.reset();
        password.setText(acc.getString("passwd"));
        confirm.findViewById(R.id.signup_submit).performClick();
        until(() -> confirm.findViewById(R.id.okButton).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) confirm.findViewById(R.id.signup_privacy_tom)).getText().toString().contains("linked"));
        // The link signs in as the existing account, not as a new one.
        assertEquals(acc.getString("sdir"), FFMApp.getUserSettings().sdir);
    }

    @Test
    public void twitterLogInMakesANewAccountAndOpensItsProfileThenSignsTheLinkedAccountIn() {
        Twitter.account = account("tw", newEmail(), "Tom Twist");
        LoginActivity login = clickOnLogin(R.id.twitter_login);
        TwitterLoginActivity tw = next(login, TwitterLoginActivity.class);
        awaitStart(tw);
        TwitterSSOConfirmUser confirm = next(tw, TwitterSSOConfirmUser.class);
        // A new Twitter account follows the same path as Facebook, with the password field hidden.
        assertEquals(View.GONE, confirm.findViewById(R.id.signup_password).getVisibility());
        confirm.findViewById(R.id.signup_submit).performClick();
        until(() -> confirm.findViewById(R.id.okButton).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.okButton).performClick();
        // After OK, Twitter confirmation opens the new account's profile and passes uid and unm
        // extras.
        Intent profile = shadowOf(confirm).getNextStartedActivity();
        assertEquals(FFMUserProfile.class.getName(), profile.getComponent().getClassName());
        String sdir = FFMApp.getUserSettings().sdir;
        assertEquals(sdir, profile.getStringExtra("uid"));
        assertEquals("Tom Twist", profile.getStringExtra("unm"));

        FFMApp.userSettingsCache = null;
        // A second Twitter log-in for the now-linked account finishes straight away, signed in as
        // the same sdir.
        TwitterLoginActivity again = Robolectric.buildActivity(TwitterLoginActivity.class,
                new Intent(login, TwitterLoginActivity.class)).setup().get();
        until(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(sdir, FFMApp.getUserSettings().sdir);
    }

    @Test
    public void googleLogInTakesTheSessionCookiesOfTheSignInPage() throws Exception {
        JSONObject acc = TestSupport.newAccount("Gina");
        LoginActivity login = clickOnLogin(R.id.google_login);
        GoogleLoginActivity google = next(login, GoogleLoginActivity.class);
        // The sign-in page's WebView is the first child of the activity's content view.
        WebView web = (WebView) ((ViewGroup) google.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();

        // Robolectric has no browser engine: the test sends the page's form, keeps its cookies and ends the page load, as the WebView would.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The e-mail is URL-encoded, while the password is sent as it stands.
            out.write(("email=" + URLEncoder.encode(acc.getString("email"), "UTF-8") + "&passwd=" + acc.getString("passwd")).getBytes());
        }
        // Every Set-Cookie header from the reply is stored in CookieManager under the page URL.
        // onPageFinished is then called so the activity can take the session from those cookies.
        c.getHeaderFields().forEach((k, v) -> { if ("Set-Cookie".equalsIgnoreCase(k)) v.forEach(cookie -> CookieManager.getInstance().setCookie(url, cookie)); });
        shadowOf(web).getWebViewClient().onPageFinished(web, url);

        back(login, google);
        assertSignedInResult(login);
        assertEquals(acc.getString("sdir"), FFMApp.getUserSettings().sdir);
    }

    @Test
    public void androidAccountLogInTakesItsTokenThenOpensGoogleSignIn() {
        Context app = RuntimeEnvironment.getApplication();
        // Adds a Google-type account and gives it a token for the "oauth2:email" scope, which the
        // chooser uses to sign in.
        Account google = new Account("ann" + System.nanoTime() + "@gmail.example", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(google);
        AccountManager.get(app).setAuthToken(google, "oauth2:email", "token-1");
        LoginActivity login = clickOnLogin(R.id.loginAndroidAccounts);
        LoginAndroidAccount chooser = next(login, LoginAndroidAccount.class);
        AlertDialog d = dialog();
        // The chooser lists the device's account name as its first item.
        assertEquals(google.name, shadowOf(d).getItems()[0]);
        shadowOf(d).clickOnItem(0);
        until(chooser::isFinishing);
        SharedPreferences prefs = app.getSharedPreferences("RalsaRio", Context.MODE_PRIVATE);
        // Choosing the account saves its name under accountName in the "RalsaRio" preferences.
        assertEquals(google.name, prefs.getString("accountName", null));
        back(login, chooser);
        // Back on LoginActivity, the chosen account leads on to GoogleLoginActivity.
        next(login, GoogleLoginActivity.class);

        AccountManager.get(app).invalidateAuthToken("com.google", "token-1"); // no token now: the log-in fails and the chooser closes
        LoginAndroidAccount failed = Robolectric.buildActivity(LoginAndroidAccount.class).setup().get();
        until(failed::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
    }

    @Test
    public void shareToFacebookPostsAfterTheSdkLogInAndACancelDiscards() throws Exception {
        // signIn returns the signed-in account's JSON.
        JSONObject me = TestSupport.signIn("Sharon");
        com.a.a.f.account = account("fb", me.getString("email"), "Sharon Fb");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FacebookShareActivity.class).putExtra("item", item(me));
        FacebookShareActivity share = Robolectric.buildActivity(FacebookShareActivity.class, open).setup().get();
        // Before anything is posted, the share screen first starts the Facebook log-in. Its result
        // carries the linked user's JSON under ssoUserJson, and that JSON includes the sdir.
        FacebookLoginShare fbLogin = next(share, FacebookLoginShare.class);
        until(fbLogin::isFinishing);
        assertTrue(shadowOf(fbLogin).getResultIntent().getStringExtra("ssoUserJson").contains(me.getString("sdir")));
        back(share, fbLogin);

        ((EditText) share.findViewById(R.id.postText)).setText("Look at this");
        share.findViewById(R.id.share).performClick();
        until(() -> "Posted on Facebook".equals(ShadowToast.getTextOfLatestToast()));
        // The account's e-mail is known but not linked to this Facebook login: the link offer shows.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("link your Facebook login"));

        // Counts the toasts shown so far; an unchanged count after the cancel shows that nothing
        // was posted.
        int toasts = ShadowToast.shownToastCount();
        FacebookShareActivity again = Robolectric.buildActivity(FacebookShareActivity.class, open).setup().get();
        again.findViewById(R.id.share_cancel).performClick();
        assertTrue(again.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void shareToTwitterSignsInToTwitterAndPostsTheItemLink() throws Exception {
        JSONObject me = TestSupport.signIn("Tara");
        Twitter.account = account("tw", me.getString("email"), "Tara Tw");
        BlogItem item = item(me);
        TwitterShareActivity first = Robolectric.buildActivity(TwitterShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TwitterShareActivity.class).putExtra("item", item)).setup().get();
        // With no Twitter login yet, the first share screen closes at once and starts
        // TwitterLoginActivity.
        assertTrue(first.isFinishing());
        TwitterLoginActivity tw = next(first, TwitterLoginActivity.class);
        awaitStart(tw);
        // After the log-in, TwitterLoginActivity starts a fresh share screen.
        TwitterShareActivity share = next(tw, TwitterShareActivity.class);

        ((EditText) share.findViewById(R.id.postText)).setText("Nice one");
        share.findViewById(R.id.share).performClick();
        until(share::isFinishing);
        assertEquals("Posted on Twitter", ShadowToast.getTextOfLatestToast());
        // Twitter.statuses holds the posted texts. The last one must begin with the Twitter
        // account id and "_", contain the message followed by a space, and link to item 4711 of
        // the owner's uid.
        String status = Twitter.statuses.get(Twitter.statuses.size() - 1);
        assertTrue(status, status.startsWith(Twitter.account.getString("id") + "_") && status.contains("Nice one ")
                && status.contains("wItem.php?from=TWshare&item=4711&uid=" + me.getString("sdir")));
    }

    @Test
    public void logOutAlsoSignsOutOfFacebookAndTwitter() throws Exception {
        JSONObject me = TestSupport.signIn("Lou");
        com.a.a.f.account = account("fb", me.getString("email"), "Lou Fb");
        Twitter.account = account("tw", me.getString("email"), "Lou Tw");
        Context app = RuntimeEnvironment.getApplication();
        // Both social logins are started with isMediaLogin true and run in the background until
        // both screens finish.
        FacebookLoginActivity fb = Robolectric.buildActivity(FacebookLoginActivity.class,
                new Intent(app, FacebookLoginActivity.class).putExtra("isMediaLogin", true)).setup().get();
        TwitterLoginActivity tw = Robolectric.buildActivity(TwitterLoginActivity.class, new Intent(app, TwitterLoginActivity.class)).setup().get();
        until(() -> fb.isFinishing() && tw.isFinishing());
        SharedPreferences prefs = app.getSharedPreferences("RalsaRio", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("is_fb_login", false) && TwitterLoginActivity.isLoggedIn());

        FFMPictureList home = Robolectric.buildActivity(FFMPictureList.class).setup().get();
        ListView menu = home.getListView();
        // Finds the Logout row as the adapter item equal to the Integer 9 and does not rely on a
        // fixed position.
        int logout = 0;
        while (!Integer.valueOf(9).equals(menu.getAdapter().getItem(logout))) logout++;
        menu.performItemClick(menu.getChildAt(logout), logout, logout);
        TestSupport.clickMenu(home, "yes");
        // The Facebook flag and access_token are cleared asynchronously, and the Twitter login and
        // the app session end with them.
        until(() -> !prefs.getBoolean("is_fb_login", true));
        assertNull(prefs.getString("access_token", null));
        assertFalse(TwitterLoginActivity.isLoggedIn());
        assertFalse(FFMApp.hasUserSettings());
    }
}

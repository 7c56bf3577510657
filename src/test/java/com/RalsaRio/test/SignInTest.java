/*
 * Robolectric tests that drive the app's e-mail log-in, sign-up, password-reset and log-out
 * screens against the server that TestSupport.server() sets up before each test. The helpers open
 * LoginActivity from the home list, fill fields by view id, press the submit button, and read and
 * then clear the latest alert, so each check sees only its own dialog. Replies that arrive from
 * the network are awaited with TestSupport.until. Screens hand results to each other through
 * shadow result intents. Statics and the HomeTest prefs carry session state between tests, so
 * signedOut resets the statics first.
 */
package com.RalsaRio.test;

import static com.RalsaRio.test.HomeTest.assertStarted;
import static com.RalsaRio.test.HomeTest.prefs;
import static com.RalsaRio.test.HomeTest.rows;
import static com.RalsaRio.test.HomeTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.FFMPictureList;
import com.RalsaRio.main.LoginActivity;
import com.RalsaRio.main.SignupActivity;
import com.RalsaRio.photos.ManagePhotos;
import com.RalsaRio.photos.R;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** E-mail log-in, sign-up, password reset, session restore, log-out, and log-in results. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Runs before every test, so each one starts signed out whatever an earlier test left in the
     * shared statics.
     */
    @Before
    public void signedOut() {
        TestSupport.server();
        FFMApp.userSettingsCache = null; // static: a session of an earlier test in this JVM
        FFMPictureList.firstRun = false;
    }

    /** Opens LoginActivity from Photo Center's Login row. */
    static LoginActivity loginFromHome() {
        FFMPictureList list = start();
        // While no one is signed in, position 7 of the home list is the Login row, and clicking it
        // starts LoginActivity.
        list.getListView().performItemClick(list.getListView(), 7, 7);
        // Building the activity from the very intent the list started keeps that intent's extras,
        // as the system would.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the message of an alert shown by the click itself, such as a field-check error. A
     * request that goes to the server answers later, so callers wait for that reply separately.
     */
    static String logIn(LoginActivity login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_go).performClick();
        return alert();
    }

    /** The message of the latest alert, and forgets it. */
    static String alert() {
        // Reading and then resetting means a later call never reports this same dialog again. When
        // nothing was shown it returns null.
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** A device with Google services, so that FFMApp registers with the GCM stand-in. */
    static Application withGoogleServices() {
        Application app = RuntimeEnvironment.getApplication();
        // A package named com.google.android.gsf in the shadow package manager makes the app see
        // Google services on the device. The tests then expect a REGISTRATION service start.
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        gsf.applicationInfo = new ApplicationInfo();
        gsf.applicationInfo.packageName = gsf.packageName;
        shadowOf(app.getPackageManager()).installPackage(gsf);
        return app;
    }

    @Test
    public void emailLogInSavesTheSession() throws Exception {
        // newAccount creates the account on the server and returns its fields (email, passwd,
        // sdir, h and others) as JSON.
        JSONObject account = TestSupport.newAccount("Ann");
        Application app = withGoogleServices();
        LoginActivity login = loginFromHome();
        logIn(login, account.getString("email"), account.getString("passwd"));
        // The log-in reply comes back in the background, so the checks wait until the screen
        // closes itself.
        TestSupport.until(login::isFinishing);
        assertEquals("You have successfully logged in", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(account.getString("sdir"), prefs().getString("sdir", null));
        // The cookie joins sdir, the h value saved in prefs and the name. Reading h from prefs
        // checks that the stored value and the cookie agree.
        assertEquals("sdir=" + account.getString("sdir") + ";h=" + prefs().getString("h", null) + ";name=Ann",
                FFMApp.getUserSettings().cookie);
        // saving the log-in registers the device with the push service
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void formsCheckTheirFields() {
        LoginActivity login = loginFromHome();
        assertEquals("Please enter a valid email address", logIn(login, "", "secret"));
        assertEquals("Please enter a valid email address", logIn(login, "ann@mail", "secret"));
        assertEquals("Password must be 4 characters or longer.", logIn(login, "ann@mail.example", "abc"));

        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Each row changes one field of an otherwise valid set, and column 4 holds the expected
        // alert. For example, the name "Ann" has 3 characters and trips only the user-name rule.
        String[][] cases = { { "ann.mail.test", "secret", "Ann1", "annblog", "Please enter a valid email address" },
                { "ann@mail.test", "abc", "Ann1", "annblog", "Password must be 4 characters or longer." },
                { "ann@mail.test", "secret", "Ann", "annblog", "User name must be 4 characters or longer." },
                { "ann@mail.test", "secret", "Ann1", "ann", "Blog id must be 4 characters or longer." } };
        for (String[] c : cases)
            assertEquals(c[4], signUp(signup, c[0], c[1], c[2], c[3]));
        // Gives any pending work time to run, so the checks below don't pass only because they ran
        // too soon.
        TestSupport.settle(200);
        assertFalse(login.isFinishing() || signup.isFinishing());
        // Failed checks must leave no session in prefs.
        assertFalse(prefs().contains("sdir"));
    }

    static String signUp(SignupActivity signup, String email, String password, String name, String blog) {
        type(signup, R.id.signup_email, email);
        type(signup, R.id.signup_password, password);
        type(signup, R.id.signup_username, name);
        type(signup, R.id.signup_blogid, blog);
        signup.findViewById(R.id.signup_submit).performClick();
        return alert();
    }

    @Test
    public void wrongPasswordShowsServerMessageAndPasswordLink() throws Exception {
        JSONObject account = TestSupport.newAccount("Bob");
        LoginActivity login = loginFromHome();
        View link = login.findViewById(R.id.requestPassword);
        // The password-reset link stays hidden until a log-in has failed.
        assertEquals(View.GONE, link.getVisibility());
        logIn(login, account.getString("email"), "wrong-password");
        // The wrong-password reply is asynchronous; the link turning visible marks its arrival.
        TestSupport.until(() -> link.getVisibility() == View.VISIBLE);
        assertEquals("Wrong password. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing() || FFMApp.hasUserSettings());

        link.performClick();
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The reset page gets the e-mail as a query value with "@" encoded as %40.
        assertEquals("https://www.app-service.example/iui/wRequestPassApp.php?email=" + account.getString("email").replace("@", "%40"),
                view.getDataString());
        // The page is fetched so the test can check that it fills in the same address.
        String page = new String(new URL(view.getDataString()).openStream().readAllBytes());
        assertTrue(page.contains("value=\"" + account.getString("email") + "\""));
    }

    @Test
    public void signUpThenSignedIn() throws Exception {
        // sign-up takes e-mail addresses whose last part has 2 to 4 letters
        String taken = "taken" + System.nanoTime() + "@mail.test";
        // Registers an address first, so the later sign-up with it gets the server's "already
        // registered" answer. nanoTime keeps the address and the id unique across runs.
        TestSupport.post("https://www.photoapp.example/iui/SignUp.php", null, "email", taken, "passwd", "secret", "name", "Taken",
                "id", "t" + System.nanoTime());
        LoginActivity login = loginFromHome();
        // signup_free starts SignupActivity for a result. SignupActivity is built from that intent
        // so receiveResult can later match it.
        login.findViewById(R.id.signup_free).performClick();
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SignupActivity.class.getName(), started.intent.getComponent().getClassName());
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, started.intent).setup().get();

        String blog = "cara" + System.nanoTime();
        signUp(signup, taken, "secret", "Cara", blog);
        // The duplicate check is made by the server, so its alert appears only after the reply.
        TestSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This e-mail address is already registered.", alert());

        // The retry builds its address from the blog id, which is already unique.
        String email = blog + "@mail.test";
        signUp(signup, email, "secret", "Cara", blog);
        TestSupport.until(signup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        Intent result = shadowOf(signup).getResultIntent();
        // Handing the sign-up result to LoginActivity makes it finish as well, with RESULT_OK and
        // a "json" extra holding the account's reply.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String sdir = new JSONObject(shadowOf(login).getResultIntent().getStringExtra("json")).getString("sdir");
        assertEquals(sdir, prefs().getString("sdir", null));
        assertEquals("Cara", FFMApp.getUserSettings().name);
        // the new account logs in on the server
        assertTrue(TestSupport.post("https://www.app-service.example/iui/checkAppLogin.php", null, "email", email, "passwd", "secret")
                .contains(sdir));
    }

    @Test
    public void storedSessionIsRestoredAndChecked() throws Exception {
        JSONObject account = TestSupport.newAccount("Dan");
        // Stores the keys a saved session uses (sdir, h, n, blog), as an earlier log-in would have
        // left them.
        prefs().edit().putString("sdir", account.getString("sdir")).putString("h", account.getString("h"))
                .putString("n", "Dan").putString("blog", account.getString("blog")).commit();
        FFMApp app = (FFMApp) withGoogleServices();
        // Calling onCreate again reads those keys and rebuilds the cookie, taking the name from
        // "n".
        app.onCreate(); // the next start of the app
        assertEquals("sdir=" + account.getString("sdir") + ";h=" + account.getString("h") + ";name=Dan",
                FFMApp.getUserSettings().cookie);
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", shadowOf(app).getNextStartedService().getAction());

        // For a valid sdir/h pair, checkLogin returns true and stores the account's pix value in
        // prefs. A wrong h returns false.
        assertTrue(FFMApp.checkLogin(account.getString("sdir"), account.getString("h"), prefs()));
        assertEquals(account.getString("pix"), prefs().getString("pix", null));
        assertFalse(FFMApp.checkLogin(account.getString("sdir"), "not-a-session", prefs()));
    }

    @Test
    public void logoutRowAsksThenSignsOut() throws Exception {
        TestSupport.signIn("Eve");
        // Sets the Facebook flag so the log-out's Facebook sign-out can be observed.
        prefs().edit().putBoolean("is_fb_login", true).commit();
        FFMPictureList list = start();
        // While signed in, the same position 7 is the Logout row. It asks for confirmation, which
        // clickMenu answers with "yes".
        list.getListView().performItemClick(list.getListView(), 7, 7);
        TestSupport.clickMenu(list, "yes");
        assertFalse(prefs().contains("sdir") || prefs().contains("h"));
        assertFalse(FFMApp.hasUserSettings());
        assertTrue(rows(list).contains("Login"));
        // The Facebook flag is cleared asynchronously, so the test polls for it.
        TestSupport.until(() -> !prefs().getBoolean("is_fb_login", true));
    }

    @Test
    public void screensAskingForSessionGetTheLogIn() throws Exception {
        JSONObject account = TestSupport.newAccount("Fay");
        String uid = account.getString("sdir");
        FFMPictureList list = start();
        list.findViewById(R.id.snapMsg).performClick();
        // While signed out, each button asks for a log-in with its own request code: 35 for
        // snapMsg and 34 for profileBtn.
        assertEquals(35, shadowOf(list).getNextStartedActivityForResult().requestCode);
        list.findViewById(R.id.profileBtn).performClick();
        IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(34, asked.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        logIn(login, account.getString("email"), account.getString("passwd"));
        TestSupport.until(login::isFinishing);
        Intent result = shadowOf(login).getResultIntent();
        // PhotoPlayer (88) and ManagePhotos (33) read the log-in reply under "json"; ManagePhotos hands it on
        assertEquals(uid, new JSONObject(result.getStringExtra("json")).getString("sdir"));
        MediaStoreStandIn.install();
        ManagePhotos photos = Robolectric.buildActivity(ManagePhotos.class).setup().get();
        // ManagePhotos receives the log-in result under request code 33, finishes, and hands on
        // the same "json" string.
        shadowOf(photos).callOnActivityResult(33, Activity.RESULT_OK, result);
        assertTrue(photos.isFinishing());
        assertEquals(result.getStringExtra("json"), shadowOf(photos).getResultIntent().getStringExtra("json"));

        // Each row pairs a request code with the screen the home list must start on an OK result
        // and with the extras string that assertStarted compares.
        Object[][] codes = { { 34, "FFMUserProfile", "uid=" + uid + ",unm=Fay,blog=" + account.getString("blog") },
                { 33, "BlogAlbum", "user_id=" + uid + ",hash_code=" + prefs().getString("h", null) + ",item_type=SS,public=false,source=6" },
                { 35, "SnapMsgList", "" } };
        for (Object[] c : codes) {
            shadowOf(list).callOnActivityResult((Integer) c[0], Activity.RESULT_OK, result);
            assertStarted(shadowOf(list).getNextStartedActivity(), (String) c[1], (String) c[2]);
        }
        // After the log-in results arrive, the list shows the Logout row in place of Login.
        assertTrue(rows(list).contains("Logout"));
    }
}

/*
 * Tests GCM registration, pushes delivered to GCMIntentService, the notifications built from them
 * and the inbox screens they open, all under Robolectric. A push is faked by building an intent
 * with the receive action and running the intent service on the test thread. front() fakes the top
 * task, so the service can choose between showing a notification and bringing SnapMsgList forward.
 * What the app reports to the server is read by reflection from the store's static fields (regs,
 * users, messages) and polled with until, because those posts arrive asynchronously.
 */
package com.RalsaRio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.FFMPictureList;
import com.RalsaRio.main.GCMInbox;
import com.RalsaRio.main.GCMInboxDaily;
import com.RalsaRio.main.SnapMsgList;
import com.RalsaRio.photos.GCMIntentService;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.NotificationHelper;
import com.google.android.gcm.GCMRegistrar;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push: registration and its settings, pushes and their notifications, the inboxes. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    Application app;
    NotificationManager notifications;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Message pushes (picChat, pm, pmm) post under id 10, so each test starts with that id
        // cleared before counting messages.
        NotificationHelper.clearNotification(app, 10);
    }

    /** A static field of the stand-in server's store, in the copy that serves. */
    static Object stored(String field) throws Exception {
        Class<?> c;
        try {
            // The system loader's copy is tried first; if that loader does not have the class, the
            // test's own loader is used.
            c = ClassLoader.getSystemClassLoader().loadClass("standin.Store");
        } catch (ClassNotFoundException e) {
            c = Class.forName("standin.Store");
        }
        return get(c, null, field);
    }

    static Object get(Class<?> c, Object o, String field) throws Exception {
        // getDeclaredField sees only fields declared on c itself, not inherited ones; passing a
        // null object reads a static field.
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    static Map<?, ?> settings(JSONObject u) throws Exception {
        // The users map is keyed by the account's sdir, and each user object holds its
        // notification flags in a settings map.
        Object user = ((Map<?, ?>) stored("users")).get(u.getString("sdir"));
        return (Map<?, ?>) get(user.getClass(), user, "settings");
    }

    static String receipts() throws Exception {
        StringBuilder s = new StringBuilder();
        // Collects the text of each receipt message in the order they were stored,
        // space-separated, for example "picChat:77 pm:78 ", which tests then match with contains.
        for (Object m : (List<?>) stored("messages")) if ("receipt".equals(get(m.getClass(), m, "kind"))) s.append(get(m.getClass(), m, "text")).append(' ');
        return s.toString();
    }

    /** The device's running tasks, top first: topPackage's topClass is in front. */
    void front(String topPackage, String topClass) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(topPackage, topClass);
        // A single running task is set, so the app sees only topClass of topPackage as in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    /** A push message, delivered to the app's GCMIntentService as the system does. */
    void push(String... extras) {
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class);
        // Extras are read as key/value pairs; an odd count would throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        // handleIntent runs the service's work on the test thread, so any notification or started
        // activity exists once push returns.
        Robolectric.buildIntentService(GCMIntentService.class, i).create().handleIntent();
    }

    static String rows(ListView list) {
        return TestSupport.rows(list).toString();
    }

    @Test
    public void registersThroughGcmAndSendsTheNotificationSettings() throws Exception {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        // The package is installed before sign-in, because the registration service start checked
        // below happens during sign-in.
        shadowOf(app.getPackageManager()).installPackage(gsf);
        JSONObject ann = TestSupport.signIn("Ann");
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
        Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
        String regId = GCMRegistrar.b(app);
        assertFalse(regId.isEmpty());
        // The registration reaches the server asynchronously, so the test polls until the regs
        // entry for this id belongs to Ann.
        TestSupport.until(() -> {
            try {
                Object u = ((Map<?, ?>) stored("regs")).get(regId);
                return u != null && ann.getString("sdir").equals(get(u.getClass(), u, "id"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The inbox's Settings button: PM notifications on.
        GCMInbox inbox = Robolectric.buildActivity(GCMInbox.class, new Intent(app, GCMInbox.class).putExtra("cnt_pm", 1)).setup().get();
        inbox.findViewById(R.id.SettingButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("New PM Notification?", dialog.getListView().getAdapter().getItem(1));
        // Row 1 is the PM option: clicking it sets the local flag at once and sends the settings,
        // in which talk_notif must stay "0".
        dialog.getListView().performItemClick(dialog.getListView().getAdapter().getView(1, null, dialog.getListView()), 1, 1);
        assertTrue(FFMApp.getUserSettings().isUserAllowPMNotif);
        TestSupport.until(() -> {
            try {
                return "1".equals(settings(ann).get("pm_notif")) && "0".equals(settings(ann).get("talk_notif"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void pushesMakeNotificationsThatOpenTheInboxes() throws Exception {
        JSONObject bob = TestSupport.newAccount("Bob");
        JSONObject ann = TestSupport.signIn("Ann");
        FFMApp.getInstance().setPmNotifications(true);
        FFMApp.getInstance().setSoundNotifications(true);
        // With the launcher on top the app is not in front, so pushes become notifications instead
        // of opening screens.
        front("com.android.launcher", "com.android.launcher.Home");
        String me = ann.getString("sdir");

        push("msg_type", "picChat", "id", "77", "pid", bob.getString("sdir"), "uid", me, "name", "Bob");
        Notification n = shadowOf(notifications).getNotification(10);
        assertEquals("New Photo Chat from Bob", n.tickerText.toString());
        assertEquals("1 New Message", shadowOf(n).getContentTitle().toString());
        assertEquals("1 Photo Chat from Bob.", shadowOf(n).getContentText().toString());
        // Sound notifications are on, so the notification must carry the app's raw notify sound
        // URI.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.notify), n.sound);

        push("msg_type", "pm", "id", "78", "pid", bob.getString("sdir"), "uid", me, "name", "Bob");
        push("msg_type", "pmm", "id", "79", "pid", bob.getString("sdir"), "uid", me, "name", "Bob");
        n = shadowOf(notifications).getNotification(10);
        assertEquals("2 New Messages", shadowOf(n).getContentTitle().toString());
        assertEquals("1 PM, 1 Photo Chat from Bob.", shadowOf(n).getContentText().toString());
        // The saved intent of the tap action must open SnapMsgList with the PM count from the
        // pushes so far.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SnapMsgList.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("cnt_pm", 0));
        Robolectric.buildActivity(SnapMsgList.class, tap).setup();
        // Opening the message list from the tap removes notification 10.
        assertNull(shadowOf(notifications).getNotification(10));

        // Daily pushes use their own id, 11, and their cnt_daily value becomes the notification
        // number, here 5.
        push("msg_type", "daily", "uid", me, "title", "Your day", "text", "3 likes", "cnt_daily", "5", "cnt_like", "3", "cnt_friend", "1", "cnt_visitor", "1");
        n = shadowOf(notifications).getNotification(11);
        assertEquals(5, n.number);
        tap = shadowOf(n.contentIntent).getSavedIntent();
        GCMInboxDaily daily = Robolectric.buildActivity(GCMInboxDaily.class, tap).setup().get();
        assertEquals("Your day", ((TextView) daily.findViewById(R.id.talk_thread_num)).getText().toString());
        // The daily inbox builds one row per count in the push: 3 likes, 1 friend request, 1
        // visitor.
        assertEquals("[Likes and Comments 3 , Friend Requests 1 , Visitors 1 ]", rows(daily.getListView()));
        assertNull(shadowOf(notifications).getNotification(11));
        TestSupport.until(() -> {
            try {
                // Receipts follow push order; the daily push carries no id, so its receipt ends
                // right after "daily:".
                return receipts().contains("picChat:77 pm:78 pmm:79 daily:");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aPhotoChatWhileTheInboxIsInFrontBringsItForwardAndOthersPushesAreNotShown() throws Exception {
        JSONObject ann = TestSupport.signIn("Ann");
        // With SnapMsgList on top, a photo chat for the signed-in user opens it directly with the
        // push id instead of notifying.
        front(app.getPackageName(), SnapMsgList.class.getName());
        push("msg_type", "picChat", "id", "80", "pid", "1", "uid", ann.getString("sdir"), "name", "Bob");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SnapMsgList.class.getName(), started.getComponent().getClassName());
        assertEquals("80", started.getStringExtra("id"));
        // The uid here is not the signed-in user's, so the push must neither notify nor start
        // anything.
        push("msg_type", "picChat", "id", "81", "pid", "1", "uid", "1000000001", "name", "Bob");
        assertNull(shadowOf(notifications).getNotification(10));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theInboxShowsEachCategoryWithItsCountAndGoesHome() throws Exception {
        TestSupport.signIn("Ann");
        Intent i = new Intent(app, GCMInbox.class).putExtra("msg_type", "talk").putExtra("cnt_talk", 2).putExtra("cnt_pm", 1).putExtra("cnt_pmm", 0);
        GCMInbox inbox = Robolectric.buildActivity(GCMInbox.class, i).setup().get();
        assertEquals("FFM Notifications", ((TextView) inbox.findViewById(R.id.talk_thread_num)).getText().toString());
        // A zero count shows no number, so the PMMs row text stops after its label.
        assertEquals("[Talks 2 , PMs 1 , PMMs ]", rows(inbox.getListView()));
        View reused = inbox.getListView().getAdapter().getView(0, null, inbox.getListView()); // a row the list hands back to fill again
        // Passing row 0's view back as the view to reuse checks that filling row 1 into it makes
        // the logo visible again.
        assertEquals(View.VISIBLE, inbox.getListView().getAdapter().getView(1, reused, inbox.getListView()).findViewById(R.id.userLogo).getVisibility());
        inbox.findViewById(R.id.btm_home).performClick();
        Intent home = shadowOf(inbox).getNextStartedActivity();
        assertEquals(FFMPictureList.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP, and the inbox finishes itself when it goes home.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(inbox.isFinishing());

        GCMInboxDaily daily = Robolectric.buildActivity(GCMInboxDaily.class, new Intent(app, GCMInboxDaily.class).putExtra("msg_type", "daily")).setup().get();
        daily.findViewById(R.id.SettingButton).performClick();
        assertEquals("Like and Comment Notification?", ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
    }
}

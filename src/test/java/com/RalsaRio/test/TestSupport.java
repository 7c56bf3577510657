package com.RalsaRio.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.RalsaRio.main.FFMApp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/** Shared by the tests: the stand-in server, accounts made on it, and waiting for the app's tasks. */
public final class TestSupport {
    private static int accounts;

    private TestSupport() {
    }

    /** Starts the stand-in server (once per JVM). */
    public static void server() {
        StandIn.start();
    }

    /** The session cookie of an account (a sign-up or log-in reply), as the app sends it. */
    public static String cookie(JSONObject account) throws Exception {
        return "sdir=" + account.getString("sdir") + ";h=" + account.getString("h");
    }

    /** Posts a form to the stand-in server the way the app's forms go, and returns the reply. */
    public static String post(String url, String cookie, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs up a new account on the stand-in server; returns its log-in reply (sdir, h, n, blog, …). */
    public static JSONObject newAccount(String name) throws Exception {
        server();
        int n = ++accounts;
        String email = name.toLowerCase() + n + "-" + System.nanoTime() + "@mail.example";
        JSONObject reply = new JSONObject(post("https://www.photoapp.example/iui/SignUp.php", null,
                "email", email, "passwd", "secret" + n, "name", name, "id", name.toLowerCase() + n + System.nanoTime()));
        reply.put("email", email).put("passwd", "secret" + n);
        return reply;
    }

    /** Signs up a new account and signs the app in with it, as a log-in does (FFMApp.saveLoginSettings). */
    public static JSONObject signIn(String name) throws Exception {
        JSONObject reply = newAccount(name);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("RalsaRio", Context.MODE_PRIVATE);
        FFMApp.saveLoginSettings(reply, prefs);
        FFMApp.loadSettings(prefs);
        return reply;
    }

    /** Posts a multipart form with a file part "file" ("upload.jpg"), as the app's uploads do; returns the reply. */
    public static String upload(String url, String cookie, byte[] file, String... keyValues) throws Exception {
        String b = "xyz", crlf = "\r\n";
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < keyValues.length; i += 2)
            body.write(("--" + b + crlf + "Content-Disposition: form-data; name=\"" + keyValues[i] + "\"" + crlf + crlf + keyValues[i + 1] + crlf)
                    .getBytes(StandardCharsets.UTF_8));
        body.write(("--" + b + crlf + "Content-Disposition: form-data; name=\"file\";filename=\"upload.jpg\"" + crlf + crlf).getBytes(StandardCharsets.UTF_8));
        body.write(file);
        body.write((crlf + "--" + b + "--" + crlf).getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", cookie);
        c.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A small JPEG picture. */
    public static byte[] jpeg() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's background work settle for a moment, running the main looper meanwhile. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The laid-out rows of a list: each row's visible texts. */
    public static List<String> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + " " : "";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** Clicks the entry titled title in the newest popup menu the activity shows. */
    public static void clickMenu(android.app.Activity a, String title) {
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View item = find(windows.get(windows.size() - 1), title);
        ((View) item.getParent()).performClick();
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}

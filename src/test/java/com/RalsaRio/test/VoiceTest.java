/*
 * Drives the app's voice features under Robolectric: recording voice comments and messages, speech
 * input on the upload screen, and the media playback service. tone() installs a fake microphone
 * through ShadowAudioRecord that hands out a sine tone at real-time pace. hold() presses the
 * record button, waits until the whole tone has been read, then releases it, so the app gets a
 * recording of known length. Screens are reached as a user reaches them, through TestSupport
 * accounts, sign-ins and uploads. Results are awaited with TestSupport.until while idle() advances
 * the main looper, and tearDown removes the audio source after each test.
 */
package com.RalsaRio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.RalsaRio.main.BlogCommentList;
import com.RalsaRio.main.FFMUserProfile;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.main.PublicStatus;
import com.RalsaRio.main.UploadActivity;
import com.RalsaRio.object.BlogItem;
import com.RalsaRio.photos.R;
import com.RalsaRio.services.IMediaPlaybackService;
import com.RalsaRio.services.MediaPlaybackService;
import com.RalsaRio.voice.VoiceItem;
import com.RalsaRio.voice.VoiceRecorder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Voice comments and messages over the Speex codec, speech input, the playback service. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /** The microphone hears a 440 Hz tone of the given length, delivered in real time, then nothing. */
    private static void tone(double seconds) {
        // A one-element array lets the anonymous source below count down the samples still to
        // deliver; for example, 1.2 s gives 9600 samples at 8000 a second.
        int[] left = {(int) (8000 * seconds)};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // This sample counter is kept across reads, so the sine wave runs on from one buffer
            // into the next instead of restarting at zero phase.
            private int t;

            @Override
            public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
                // Each read delivers at most what is left, so once the tone has run out every
                // later read returns 0 samples.
                int n = Math.min(size, left[0]);
                // Sample t of a 440 Hz wave at 8000 samples a second, scaled to an amplitude of
                // 8000 in a 16-bit sample.
                for (int i = 0; i < n; i++) buf[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t++ / 8000));
                left[0] -= n;
                // For example, a 1600-sample read sleeps 200 ms, which keeps the reads at
                // real-time pace.
                try {
                    Thread.sleep(n > 0 ? n / 8 : 10); // 8 samples a millisecond; once silent, it still waits as a microphone does
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, so the caller of the reading thread still sees
                    // the interruption.
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        });
    }

    @After
    public void tearDown() {
        // Removes the fake microphone after each test, so a later test's recorder does not read a
        // leftover source.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Runs the main looper's queued and delayed tasks for that much simulated time, letting posted
     * UI updates and timers fire.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Holds the record button while the microphone hears a tone of that length, then lets go. */
    private static void hold(View record, double seconds) {
        // The tone is installed before the press, so the recorder started by the touch reads it
        // from its first buffer.
        tone(seconds);
        long t = SystemClock.uptimeMillis();
        // The press starts the recording; the down and up events share the down time t, so they
        // form one gesture.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(100);
        assertEquals("Recording...", ((TextView) record).getText().toString());
        // For example, 1.2 s waits 2700 ms: the 1200 ms the fake microphone takes to hand out the
        // tone, plus 1500 ms of margin.
        TestSupport.settle((long) (seconds * 1000) + 1500); // the whole tone is read, even on a busy machine
        // Releasing stops the recording, and idle(800) then lets the app's follow-up work on the
        // main looper run.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(800);
    }

    /**
     * Reads the text of the TextView with that id inside v; a view of any other type makes the
     * cast fail.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A picture of poster's, its comments opened by a signed-in viewer as FFMPhotoPlayer opens them. */
    private static BlogCommentList comments() throws Exception {
        // The poster owns the picture: the poster's blog address and cookie upload a JPEG through
        // the blog's upload endpoint, and the JSON reply carries the new item's id.
        JSONObject poster = TestSupport.newAccount("Poster");
        JSONObject up = new JSONObject(TestSupport.upload(poster.getString("blog") + "blog/uploadIphoneV.php",
                TestSupport.cookie(poster), TestSupport.jpeg(),
                "i_cat", "SS25", "album", "u101", "type", "3", "itemname", "Lake", "setting", "PUBLIC"));
        // Signing in as a second account after the upload makes the viewer someone other than the
        // poster.
        TestSupport.signIn("Critic");
        // The item is filled from the upload reply and the poster's account: the id from the
        // reply, the uid from the poster's sdir, and the blog from the poster's blog address.
        BlogItem item = new BlogItem();
        item.id = up.getString("item");
        item.uid = poster.getString("sdir");
        item.type = "SS";
        item.blog = poster.getString("blog");
        item.imageUrl = item.blog + "none.jpg";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BlogCommentList.class).putExtra("item", item)
                .putExtra("uid", item.uid).putExtra("unm", "Poster").putExtra("item_id", item.id).putExtra("type", "text").putExtra("blog", item.blog);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // caller looks them up.
        return Robolectric.buildActivity(BlogCommentList.class, open).setup().get();
    }

    @Test
    public void recordsVoiceCommentAndPlaysItBack() throws Exception {
        BlogCommentList list = comments();
        // The voice icon opens the recording panel, which must be visible before the record button
        // can be held.
        list.findViewById(R.id.statusIconVoice).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.voiceRecordLL).getVisibility());
        // 1.2 s of tone is long enough to be kept, and the preview then shows it as 1 whole
        // second.
        hold(list.findViewById(R.id.record_button), 1.2);
        TestSupport.until(() -> list.findViewById(R.id.voicePreviewLL).getVisibility() == View.VISIBLE);
        assertEquals("1\", Preview", text(list.getWindow().getDecorView(), R.id.voice_info));
        // Sending uploads the recording as a comment, and the toast confirms the post.
        list.findViewById(R.id.voice_preview_send).performClick();
        TestSupport.until(() -> "Voice comment has been posted.".equals(ShadowToast.getTextOfLatestToast()));

        ListView rows = list.getListView();
        // The list fills asynchronously after the post, and the new voice comment is its only row.
        TestSupport.until(() -> rows.getAdapter().getCount() == 1);
        // Building row 0 through the adapter gives the view the list would show, with the voice
        // item stored as the chatVoice view's tag.
        View voice = rows.getAdapter().getView(0, null, rows).findViewById(R.id.chatVoice);
        TextView info = voice.findViewById(R.id.voice_info);
        assertEquals("1\" voice", info.getText().toString());
        // A click first downloads the recording and then plays it, so the label goes from
        // downloading.. to playing.. in that order.
        voice.performClick();
        assertEquals("downloading..", info.getText().toString());
        TestSupport.until(() -> "playing..".equals(info.getText().toString()));
        // what came down is the recording: whole 38-byte Speex frames, a second and more of them
        byte[] speex = ImageCache.getBytes(((VoiceItem) voice.getTag()).url);
        // With 50 frames as the floor, the file holds at least 1900 bytes; a length that is not a
        // multiple of 38 would mean a partial frame.
        assertTrue(speex.length % 38 == 0 && speex.length >= 50 * 38);
        // Each poll advances the main looper by 100 ms, so the playback can finish and the delayed
        // label change can run.
        TestSupport.until(() -> {
            idle(100); // the label comes back 100 ms after the playback
            return "1\" voice".equals(info.getText().toString());
        });
    }

    @Test
    public void sendsVoiceMessageFromTalkPopup() throws Exception {
        JSONObject ann = TestSupport.newAccount("Ann");
        ProfileTest.status(ann, "happy", "Hello");
        TestSupport.signIn("Bob");
        FFMUserProfile profile = ProfileTest.open(ann);
        profile.findViewById(R.id.modeLayout).performClick();
        // Clicking modeLayout only records the start of PublicStatus, so the test builds that
        // activity itself from the started intent.
        ActivityController<PublicStatus> c = Robolectric.buildActivity(PublicStatus.class, shadowOf(profile).getNextStartedActivity()).setup();
        StatusTest.row(c.get(), 1, 0).findViewById(R.id.userLogo).performClick();
        // The talk button in the user's popup replaces it with the talk popup, which the next line
        // reads.
        ProfileTest.popup().findViewById(R.id.talk).performClick();
        View talk = ProfileTest.popup();
        // The status icon switches the talk popup to voice input, which shows the record button.
        talk.findViewById(R.id.statusIcon).performClick();
        assertEquals(View.VISIBLE, talk.findViewById(R.id.record_button).getVisibility());

        hold(talk.findViewById(R.id.record_button), 0.4); // under a second: dropped, ready again
        TestSupport.until(() -> "Press and Speak".equals(text(talk, R.id.record_button)));
        // A 1.2 s recording is sent straight away, with no preview or send step as on the comment
        // screen.
        hold(talk.findViewById(R.id.record_button), 1.2);
        TestSupport.until(() -> "Voice Message has been posted.".equals(ShadowToast.getTextOfLatestToast()));
        c.pause();
    }

    @Test
    public void speechFillsUploadTitleAndAlbumName() throws Exception {
        TestSupport.signIn("Speaker");
        // The upload screen opens with an empty title, so the title field stays blank until speech
        // fills it.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class,
                new Intent().putExtra("type", 1).putExtra("title", "").putExtra("m", true).putExtra("album", "101")).setup().get();
        // The create-album button opens a dialog that has its own speech button.
        upload.findViewById(R.id.CreateAlbumButton).performClick();
        View button = ProfileTest.popup().findViewById(R.id.UploadSpeechRecogButton);
        button.performClick(); // no recognizer on this phone yet
        assertEquals(upload.getString(R.string.error_no_voice_recognition), ShadowToast.getTextOfLatestToast());
        // After the failed attempt the button is disabled, so it cannot be pressed again.
        assertFalse(button.isEnabled());

        // A recognizer activity registered for ACTION_RECOGNIZE_SPEECH with the shadow package
        // manager lets the app find one when it resolves the intent.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "recognizer";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(upload.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        // This is the upload screen's own speech button, not the one in the dialog, so the words
        // go to the title field.
        upload.findViewById(R.id.UploadSpeechRecogButton).performClick();
        // 8888 and 3333 are the request codes the test expects the app to use for the title and
        // for the album name.
        say(upload, 8888, "Lake at dusk");
        assertEquals("Lake at dusk", text(upload.getWindow().getDecorView(), R.id.filename));
        // Opening the dialog again gives a fresh popup, which the next line reads.
        upload.findViewById(R.id.CreateAlbumButton).performClick();
        View dialog = ProfileTest.popup();
        dialog.findViewById(R.id.UploadSpeechRecogButton).performClick();
        say(upload, 3333, "Summer trip");
        assertEquals("Summer trip", text(dialog, R.id.albumname));
    }

    /** The recognizer started for that request hears the words. */
    private static void say(Activity a, int request, String words) {
        // Takes the next recorded start-for-result, checks that it is a speech request with the
        // expected code, then answers it.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
        assertEquals(request, started.requestCode);
        // The results list puts the words first and another candidate after them, and the callers'
        // assertions expect the first one to be used.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words, "other"))));
    }

    @Test
    public void playbackServicePlaysPausesSkipsAndRepeats() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Registers three fake tracks, content uris 1 to 3, each 1000 ms long and ready with no
        // preparation delay, so ShadowMediaPlayer can open them.
        for (int id = 1; id <= 3; id++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("content://media/external/audio/media/" + id)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlaybackService service = Robolectric.buildService(MediaPlaybackService.class).create().get();
        // queryLocalInterface with the interface's descriptor returns the service's own binder
        // object, so the calls below run in-process without parcelling.
        IMediaPlaybackService s = (IMediaPlaybackService) service.onBind(new Intent())
                .queryLocalInterface("com.RalsaRio.services.IMediaPlaybackService");
        // The queue holds tracks 1, 2 and 3, starting at position 0.
        s.openQueue(new long[] {1, 2, 3}, 0);
        s.play();
        assertTrue(s.isPlaying());
        s.pause();
        assertFalse(s.isPlaying());
        // next and prev move through the queue while playback is paused, and the track ids show
        // the position.
        s.next();
        assertEquals(2, s.getTrackId());
        s.prev();
        assertEquals(1, s.getTrackId());
        // 1100 ms is just past the 1000 ms length given to each track.
        idle(1100); // track 1 ends: the next one plays
        assertEquals(2, s.getTrackId());
        assertTrue(s.isPlaying());
        s.setRepeatMode(1); // the track ends, is rewound and plays again
        idle(1100);
        assertEquals(2, s.getTrackId());
        assertTrue(s.isPlaying());
        s.setRepeatMode(2); // the queue wraps
        // Position 2 is track 3, the last in the queue, so when it ends repeat mode 2 goes back to
        // track 1.
        s.setQueuePosition(2);
        idle(1100);
        assertEquals(1, s.getTrackId());
        assertTrue(s.isPlaying());
    }

    @Test
    public void withoutCodecTheRecorderStaysStill() throws Exception {
        BlogCommentList list = comments();
        list.findViewById(R.id.statusIconVoice).performClick();
        // speexLoaded is a private static, read and written here through reflection.
        Field loaded = VoiceRecorder.class.getDeclaredField("speexLoaded");
        loaded.setAccessible(true);
        assertTrue((Boolean) loaded.get(null)); // the codec is built for this machine and loads
        loaded.set(null, false); // as on a phone whose library failed to load
        // The finally block puts the flag back even when an assertion fails, so later tests see
        // the codec as loaded.
        try {
            View record = list.findViewById(R.id.record_button);
            long t = SystemClock.uptimeMillis();
            record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            idle(100); // with the codec, this is "Recording..."
            assertEquals("Press and Speak", text(record, record.getId()));
            // The recorder never started, so it reports that it is not busy.
            assertFalse(VoiceRecorder.getInstance().isBusy());
            record.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 5, 5, 0));
            idle(800);
            // Releasing without a recording shows no preview.
            assertEquals(View.GONE, list.findViewById(R.id.voicePreviewLL).getVisibility());
        } finally {
            loaded.set(null, true);
        }
    }
}

package com.RalsaRio.test;

import static org.junit.Assert.*;

import android.os.AsyncTask;
import com.RalsaRio.voice.VoiceRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    @Test
    public void probe() throws Exception {
        VoiceRecorder.init(RuntimeEnvironment.getApplication());
        java.lang.reflect.Field f = VoiceRecorder.class.getDeclaredField("speexLoaded");
        f.setAccessible(true);
        System.out.println("PROBE speexLoaded=" + f.get(null));
        java.lang.reflect.Field e = AsyncTask.class.getDeclaredField("sDefaultExecutor");
        e.setAccessible(true);
        System.out.println("PROBE executor=" + e.get(null));
    }
}

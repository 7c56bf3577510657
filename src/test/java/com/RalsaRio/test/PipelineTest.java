package com.RalsaRio.test;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.GallerySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PipelineTest {
    @Test
    public void inflates() {
        GallerySettings a = Robolectric.buildActivity(GallerySettings.class).setup().get();
        View v = LayoutInflater.from(a).inflate(R.layout.login, null);
        assertNotNull(v);
    }
}

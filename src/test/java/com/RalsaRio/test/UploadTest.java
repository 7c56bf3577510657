package com.RalsaRio.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.RalsaRio.main.FFMPictureList;
import com.RalsaRio.main.UploadActivity;
import com.RalsaRio.photos.ManagePhotos;
import com.RalsaRio.photos.R;
import com.aviary.android.feather.FeatherActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Test
    public void takesAPictureAndUploadsIt() throws Exception {
        JSONObject me = TestSupport.signIn("Shooter");
        System.out.println(me);
        MediaStoreStandIn.install();
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        FFMPictureList center = Robolectric.buildActivity(FFMPictureList.class).setup().get();
        center.findViewById(R.id.upload).performClick();
        Intent i = shadowOf(center).getNextStartedActivity();
        System.out.println("started " + i + " " + i.getExtras());
        ManagePhotos photos = Robolectric.buildActivity(ManagePhotos.class, i).setup().get();
        photos.findViewById(R.id.record).performClick();
        ShadowActivity.IntentForResult cam = shadowOf(photos).getNextStartedActivityForResult();
        System.out.println("camera " + cam.intent + " " + cam.intent.getExtras());
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = MediaStoreStandIn.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg"), 64, 48, 0x336699);
        try (OutputStream o = cr.openOutputStream(out)) { o.write(Files.readAllBytes(shot.toPath())); }
        shadowOf(photos).receiveResult(cam.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult edit = shadowOf(photos).getNextStartedActivityForResult();
        System.out.println("edit " + edit.intent);
        Activity editor = Robolectric.buildActivity(FeatherActivity.class, edit.intent).setup().get();
        System.out.println("edited " + shadowOf(editor).getResultIntent().getData());
        android.database.Cursor cc = cr.query(Uri.parse("content://media/external/images/media"), null, null, null, null);
        while (cc.moveToNext()) System.out.println(android.database.DatabaseUtils.dumpCurrentRowToString(cc));
        shadowOf(photos).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ShadowActivity.IntentForResult form = shadowOf(photos).getNextStartedActivityForResult();
        System.out.println("form " + form.intent + " " + form.intent.getExtras());
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, form.intent).setup().get();
        TestSupport.settle(1000);
        StringBuilder o = new StringBuilder(); StartApp.print(upload.getWindow().getDecorView(), o); System.out.println(o);
        ((TextView) upload.findViewById(R.id.filename)).setText("Sunset");
        upload.findViewById(R.id.upload_go).performClick();
        shadowOf(photos).receiveResult(form.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        TestSupport.until(() -> photos.isFinishing());
        Intent album = shadowOf(photos).getNextStartedActivity();
        System.out.println("next " + album + album.getExtras());
        Activity a = Robolectric.buildActivity(com.RalsaRio.main.BlogAlbum.class, album).setup().get();
        TestSupport.settle(2000);
        StringBuilder o2 = new StringBuilder(); StartApp.print(a.getWindow().getDecorView(), o2); System.out.println(o2);
    }
}

package com.RalsaRio.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.RalsaRio.main.FFMPictureList;
import com.RalsaRio.photos.GalleryPicker;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneGalleryTest {
    @Test
    public void browsesAlbums() throws Exception {
        TestSupport.server();
        MediaStoreStandIn.install();
        File ext = Environment.getExternalStorageDirectory();
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        MediaStoreStandIn.scan(cr, MediaStoreStandIn.picture(new File(ext, "DCIM/Camera/a.jpg"), 40, 30, 0xff0000));
        MediaStoreStandIn.scan(cr, MediaStoreStandIn.picture(new File(ext, "Pictures/Trips/b.png"), 30, 40, 0x00ff00));
        MediaStoreStandIn.scan(cr, MediaStoreStandIn.picture(new File(ext, "Pictures/Trips/c.jpg"), 20, 20, 0x0000ff));
        FFMPictureList center = Robolectric.buildActivity(FFMPictureList.class).setup().get();
        ListView menu = center.getListView();
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent i = shadowOf(center).getNextStartedActivity();
        System.out.println("started " + i);
        GalleryPicker picker = Robolectric.buildActivity(GalleryPicker.class, i).setup().get();
        TestSupport.settle(1500);
        StringBuilder out = new StringBuilder();
        StartApp.print(picker.getWindow().getDecorView(), out);
        System.out.println(out);
        GridView grid = picker.findViewById(com.RalsaRio.photos.R.id.albums);
        System.out.println("grid " + grid.getAdapter().getCount());
        System.out.println("children " + grid.getChildCount());
        grid.showContextMenuForChild(grid.getChildAt(2));
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d + " items " + d.getListView().getAdapter().getCount());
        shadowOf(d).clickOnItem(0);
        Intent s = shadowOf(picker).getNextStartedActivity();
        System.out.println("slide " + s + " " + s.getData() + " " + s.getExtras().keySet());
    }
}

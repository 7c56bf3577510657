package com.RalsaRio.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.RalsaRio.library.ImageViewTouch;
import com.RalsaRio.main.PhotoPlayer;
import com.RalsaRio.photos.ManagePhotos;
import com.RalsaRio.photos.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerProbe {
    @Test
    public void probe() throws Exception {
        TestSupport.signIn("Viewer");
        MediaStoreStandIn.install();
        File ext = Environment.getExternalStorageDirectory();
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        MediaStoreStandIn.scan(cr, MediaStoreStandIn.picture(new File(ext, "Pictures/Trips/b.png"), 300, 400, 0x00ff00));
        MediaStoreStandIn.scan(cr, MediaStoreStandIn.picture(new File(ext, "Pictures/Trips/c.jpg"), 200, 200, 0x0000ff));
        String bucket = String.valueOf(new File(ext, "Pictures/Trips").getPath().toLowerCase().hashCode());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ManagePhotos.class).putExtra("bucketId", bucket).putExtra("windowTitle", "Trips").putExtra("manage", 3);
        ManagePhotos photos = Robolectric.buildActivity(ManagePhotos.class, open).setup().get();
        TestSupport.settle(500);
        GridView grid = photos.findViewById(R.id.gridview);
        System.out.println("title " + ((TextView) photos.findViewById(R.id.photoListTitle)).getText() + " count " + grid.getAdapter().getCount() + " children " + grid.getChildCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent i = shadowOf(photos).getNextStartedActivity();
        System.out.println("player " + i + i.getExtras());
        PhotoPlayer p = Robolectric.buildActivity(PhotoPlayer.class, i).setup().get();
        TestSupport.settle(300);
        System.out.println("ptitle " + ((TextView) p.findViewById(R.id.flippertitle)).getText() + " toast " + ShadowToast.getTextOfLatestToast());
        ViewFlipper f = p.findViewById(R.id.flipper);
        View cur = f.getCurrentView();
        System.out.println("view " + cur + " " + cur.getWidth() + "x" + cur.getHeight());
        long t = SystemClock.uptimeMillis();
        cur.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        cur.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 300, 0));
        cur.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 300, 0));
        cur.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 300, 0));
        TestSupport.settle(300);
        System.out.println("ptitle " + ((TextView) p.findViewById(R.id.flippertitle)).getText());
        ImageViewTouch cur2 = (ImageViewTouch) f.getCurrentView();
        t = SystemClock.uptimeMillis();
        cur2.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        cur2.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 200, 300, 0));
        cur2.dispatchTouchEvent(MotionEvent.obtain(t + 50, t + 50, MotionEvent.ACTION_DOWN, 200, 300, 0));
        cur2.dispatchTouchEvent(MotionEvent.obtain(t + 50, t + 60, MotionEvent.ACTION_UP, 200, 300, 0));
        TestSupport.settle(800);
        System.out.println("scale " + cur2.getScale());
        p.findViewById(R.id.setas).performClick();
        p.findViewById(R.id.edit).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(p).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(com.aviary.android.feather.FeatherActivity.class, edit.intent).setup().get();
        shadowOf(p).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TestSupport.settle(300);
        System.out.println("after edit " + ((TextView) p.findViewById(R.id.flippertitle)).getText() + " " + p.getIntent().getData());
        p.findViewById(R.id.delete).performClick();
        TestSupport.settle(300);
        android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("popup " + pw);
        StringBuilder o = new StringBuilder(); StartApp.print(pw.getContentView(), o); System.out.println(o);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " wp " + shadowOf(android.app.WallpaperManager.getInstance(p)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
    }
}

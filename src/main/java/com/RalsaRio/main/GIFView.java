package com.RalsaRio.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class GIFView extends ImageView {
    /**
     * Each GIFView has its own decoder. loadFromBytes always replaces it; loadFromUri
     * reuses it if present.
     */
    public GifDecoder decoder = null;
    static long LastTime = 0;
    /**
     * Replaced by each startAnimation, since a thread can be started only once.
     */
    GifDecodeThread animThread = new GifDecodeThread(this);
    Context context;
    int[] pixels;
    public int frameIndex;
    private volatile boolean loading = false;
    Bitmap frame = null;
    final Handler uiHandler = new Handler();
    final Runnable updateTask = new GifFrameRunnable(this);
    InputStream stream = null;
    final Handler invalidateHandler;

    {
        invalidateHandler = new GifInvalidateHandler(this);
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GIFView(Context context) {
        super(context);
        this.context = context;
    }

    private void startAnimation() {
        loading = false;
        stopAnimation();
        animThread = new GifDecodeThread(this);
        animThread.start();

    }

    public final void stopAnimation() {
        if (animThread.isAlive()) {
            animThread.stopRunning();
        }
    }

    public final void loadFromUri(Uri uri) {
        InputStream stream = null;
        try {
            stream = context.getContentResolver().openInputStream(uri);
            if (decoder == null) {
                decoder = new GifDecoder();
            }
            decoder.read(stream);
            startAnimation();
        } catch (Exception ex) {
            Log.v("Exception", ex.toString());
        } finally {
            ApiClient.closeQuietly(stream);
        }
    }

    public final void loadFromBytes(byte[] bytes) {
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            if (animThread.isAlive()) {
                animThread.stopRunning();
                animThread.join();
            }
            // Stops onDraw from using the decoder while it is replaced; startAnimation clears the
            // flag.
            loading = true;
            decoder = new GifDecoder();
            decoder.read(stream);
            startAnimation();
        } catch (Exception ex) {
            Log.v("Exception", ex.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pixels != null && !loading) {
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            int bitmapWidth = decoder.getWidth();
            int bitmapHeight = decoder.getHeight();
            Matrix m = new Matrix();
            int[] matrixXY = new int[2];
            // canvas.setMatrix replaces the whole matrix, so the destination is placed in window
            // coordinates using the view's window position.
            this.getLocationInWindow(matrixXY);
            int xTopLeft = matrixXY[0];
            int yTopLeft = matrixXY[1];
            RectF dst = new RectF(xTopLeft, yTopLeft, xTopLeft + this.getWidth(), yTopLeft + this.getHeight());
            RectF src = new RectF(0, 0, bitmapWidth, bitmapHeight);
            // CENTER keeps the aspect ratio. A 100x50 frame in a 300x300 view scales by 3 to
            // 300x150, with 75 px above and below.
            m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            canvas.setMatrix(m);
            // pixels must hold at least width*height colors; each row is bitmapWidth long.
            canvas.drawBitmap(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight, false, p);
            canvas.restore();
        }
    }
}

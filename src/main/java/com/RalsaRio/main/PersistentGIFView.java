/*
 * An ImageView that shows an animated GIF read from a content Uri or a byte array through a shared
 * GifDecoder. Each setSource call stops any live PersistentGIFViewAnimationThread and sets paused
 * while the decoder reads. It then calls startDecoding, which clears paused and starts a fresh
 * thread. onDraw draws the int array in pixels, which this class never assigns itself, scaled and
 * centered into the view using the decoder's width and height.
 */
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

public class PersistentGIFView extends ImageView {
  static long lastFrameTime = 0;
  GifDecoder gifDecoder = null;
  private PersistentGIFViewAnimationThread decodeThread;
  /**
   * Volatile so that writes made on one thread are seen by others; onDraw draws nothing while it
   * is true.
   */
  private volatile boolean paused = false;

  private Bitmap frameBitmap = null;
  int[] pixels;
  public int currentFrame;
  final Handler uiHandler = new Handler();
  final Runnable drawRunnable = new PersistentGIFViewNoopRunnable(this);
  InputStream pendingStream = null;
  final Handler frameHandler = new PersistentGIFViewInvalidateHandler(this);
  Context context;

  public PersistentGIFView(Context context) {
    super(context);
    this.context = context;
  }

  public PersistentGIFView(Context context, AttributeSet atts) {
    super(context, atts);
    this.context = context;
  }

  /**
   * Every call creates a new thread; the setSource methods stop the old one before calling this.
   */
  private void startDecoding() {
    paused = false;
    decodeThread = new PersistentGIFViewAnimationThread(this);
    decodeThread.start();
  }

  /**
   * Does nothing if no thread was ever started or if it has already ended.
   */
  public final void stopDecoding() {
    if (decodeThread == null) return;
    if (decodeThread.isAlive()) {
      decodeThread.stopThread();
    }
  }

  public final void setSource(Uri filePath) {
    try {
      InputStream fis = context.getContentResolver().openInputStream(filePath);
      // Any running animation is stopped before the shared decoder is refilled.
      if (decodeThread != null && decodeThread.isAlive()) {
        decodeThread.stopThread();
      }
      // Keeps onDraw from drawing while the decoder reads the new data.
      paused = true;
      // The decoder is created once and reused for later sources.
      if (gifDecoder == null) gifDecoder = new GifDecoder();
      gifDecoder.read(fis);
      startDecoding();
    } catch (Exception e) {
      Log.v("Exception", e.toString());
    }
  }

  public final void setSource(byte[] bytes) {
    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      if (decodeThread != null && decodeThread.isAlive()) {
        decodeThread.stopThread();
      }
      paused = true;
      if (gifDecoder == null) gifDecoder = new GifDecoder();
      gifDecoder.read(bais);
      startDecoding();
    } catch (Exception e) {
      Log.v("Exception", e.toString());
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The array is copied to a local so that every check below uses the same array.
    int[] frame = pixels;
    if (frame == null || paused) {
      return;
    }
    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    canvas.save(Canvas.MATRIX_SAVE_FLAG);
    int n = gifDecoder.getWidth();
    int m = gifDecoder.getHeight();
    // Skips a frame whose array is shorter than width times height; a 100x50 GIF needs 5000
    // entries.
    if (frame.length < n * m) {
      canvas.restore();
      return;
    }
    Matrix matrix = new Matrix();

    // First get image position in the window, then use setRectToRect method to get the matrix of
    // the image.
    int[] location = new int[2];
    getLocationInWindow(location);
    int x = location[0];
    int y = location[1];
    RectF rec = new RectF(x, y, x + getWidth(), y + getHeight());

    RectF src = new RectF(0, 0, n, m);

    // CENTER keeps the aspect ratio; a 100x50 frame in a 300x300 rect scales by 3 to 300x150, with
    // 75 px above and below.
    matrix.setRectToRect(src, rec, Matrix.ScaleToFit.CENTER);
    canvas.setMatrix(matrix);
    // The row stride equals the frame width, and the pixels are drawn without alpha.
    canvas.drawBitmap(frame, 0, n, 0, 0, n, m, false, paint);
    canvas.restore();
  }
}

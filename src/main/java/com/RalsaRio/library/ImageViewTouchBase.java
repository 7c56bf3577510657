package com.RalsaRio.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fits its bitmap to the view (base matrix) and applies the user's zoom and pan on
 * top (supp matrix). Scale 1 is the fitted size. A bitmap set before the first layout is applied
 * on layout.
 */
public class ImageViewTouchBase extends ImageView {
    protected final Handler handler = new Handler();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    private BitmapRotator rotator = new BitmapRotator(null, 0);
    private float maxZoom = 1f;
    private Runnable pendingImage;

    public ImageViewTouchBase(Context context) {
        super(context);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Runnable r = pendingImage;
        if (r != null) {
            pendingImage = null;
            r.run();
        }
    }

    public final void displayBitmap(Bitmap bitmap) {
        setImageRotateBitmap(bitmap, 0, true);
    }

    /**
     * reset true also drops the current zoom and pan.
     */
    public final void setImageRotateBitmap(Bitmap bitmap, int rotation, boolean reset) {
        if (getWidth() <= 0) {
            pendingImage = new ImageSetRunnable(this, new BitmapRotator(bitmap, rotation), reset);
            return;
        }
        onImageSet(new BitmapRotator(bitmap, rotation), reset);
    }

    /**
     * Shows the rotator's bitmap fitted to the view; the maximum zoom lets a bitmap larger than
     * the view reach four screen pixels per bitmap pixel.
     */
    public void onImageSet(BitmapRotator bitmapRotator, boolean resetSupp) {
        rotator = bitmapRotator;
        Bitmap bitmap = bitmapRotator.getBitmap();
        super.setImageBitmap(bitmap);
        baseMatrix.reset();
        maxZoom = 1f;
        if (bitmap != null) {
            float w = bitmapRotator.getRotatedWidth(), h = bitmapRotator.getRotatedHeight();
            float fit = Math.min(getWidth() / w, getHeight() / h);
            baseMatrix.set(bitmapRotator.getMatrix());
            baseMatrix.postScale(fit, fit);
            baseMatrix.postTranslate((getWidth() - w * fit) / 2, (getHeight() - h * fit) / 2);
            maxZoom = Math.max(1f, 4f / fit);
        }
        if (resetSupp) suppMatrix.reset();
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Drops the bitmap so it can be collected.
     */
    public final void release() {
        pendingImage = null;
        rotator = new BitmapRotator(null, 0);
        super.setImageBitmap(null);
    }

    protected void onScaleChanged(float scale) {
    }

    private Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    public final float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public final float getMaxZoom() {
        return maxZoom;
    }

    /**
     * Zooms about (centerX, centerY), at most to the maximum zoom, keeping the image in view.
     */
    public final void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.min(scale, maxZoom);
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        RectF center = getCenter();
        suppMatrix.postTranslate(center.left, center.top);
        setImageMatrix(getImageViewMatrix());
        onScaleChanged(getScale());
    }

    public final void zoomToAnimated(float scale, float centerX, float centerY, float durationMs) {
        float startScale = getScale();
        handler.post(new ZoomAnimation(this, durationMs, System.currentTimeMillis(), startScale,
                (scale - startScale) / durationMs, centerX, centerY));
    }

    public final void zoomToNormal(float durationMs) {
        zoomToAnimated(1f, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    /**
     * The move (left, top) that brings the image back into view: centred along an axis where it
     * is smaller than the view, otherwise with no gap at its edges.
     */
    public final RectF getCenter() {
        Bitmap bitmap = rotator.getBitmap();
        if (bitmap == null) return new RectF();
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        return new RectF(correction(rect.left, rect.right, getWidth()),
                correction(rect.top, rect.bottom, getHeight()), 0, 0);
    }

    private static float correction(float start, float end, int size) {
        if (end - start < size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    public final void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Pans, then moves back so no gap shows at the image's edges.
     */
    public final void scrollBy(float dx, float dy) {
        panBy(dx, dy);
        RectF center = getCenter();
        panBy(center.left, center.top);
    }

    public final void animateScrollBy(float dx, float dy) {
        handler.post(new PanAnimation(this, System.currentTimeMillis(), dx, dy));
    }
}

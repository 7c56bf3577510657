package com.RalsaRio.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer receives the zoom factor as a Float; any other data type throws ClassCastException in
 * update.
 */
public class ImageZoomView extends ImageView implements Observer {
    private Bitmap bitmap;
    private float zoom = 1;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    public ImageZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            int width = getWidth();
            int height = getHeight();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Centered crop of 1/zoom of the bitmap. With zoom 2 and width 400: left = 400/4 =
            // 100, right = 100 + 200 = 300. Zoom 1 gives the whole bitmap.
            this.srcRect.left = (int) ((zoom - 1) * bitmapWidth / (2 * zoom));
            this.srcRect.top = (int) ((zoom - 1) * bitmapHeight / (2 * zoom));
            srcRect.right = (int) (srcRect.left + bitmapWidth / zoom);
            srcRect.bottom = (int) (srcRect.top + bitmapHeight / zoom);
            // The destination covers the view in its own local coordinates.
            dstRect.left = 0;
            dstRect.top = 0;
            dstRect.right = width;
            dstRect.bottom = height;
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
        // Runs after the crop is drawn, so ImageView's own drawable appears on top.
        super.onDraw(canvas);
    }

    @Override
    public void update(Observable observable, Object data) {
        zoom = (Float) data;
        invalidate();
    }
}

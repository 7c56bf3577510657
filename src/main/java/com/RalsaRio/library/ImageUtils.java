package com.RalsaRio.library;

import android.graphics.Bitmap;
import android.graphics.Matrix;

final class ImageUtils {
    /**
     * The bitmap turned by degrees; the same bitmap when degrees is 0.
     */
    static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0 || bitmap == null) return bitmap;
        Matrix m = new Matrix();
        m.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}

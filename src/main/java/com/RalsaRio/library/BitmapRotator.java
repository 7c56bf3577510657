/*
 * Keeps a bitmap with a rotation angle and derives the size of the rotated bounds and a Matrix
 * that draws the bitmap rotated about its center inside those bounds.
 */
package com.RalsaRio.library;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class BitmapRotator {
	private int width;
	private int rotation;
	private int rotatedWidth;
	private int rotatedHeight;
	private Bitmap bitmap;
	private int height;
	
	public BitmapRotator(Bitmap bitmap, int rotation) {
		super();
		// The constructor reduces the angle modulo 360, e.g. 450 to 90; setRotation stores it as
		// given, and getRotation reduces it on read.
		this.rotation = rotation % 360;
		setBitmap(bitmap);
	}

	/**
	 * Maps the bitmap's rectangle through the rotation and keeps only the result's width and
	 * height, which translation does not change. For a 100x50 bitmap at 90 degrees the bounds are
	 * 50x100.
	 */
	private void computeBounds() {
		Matrix matrix = new Matrix();
		matrix.preTranslate(-width / 2, -height / 2);
		matrix.postRotate(rotation);
		matrix.postTranslate(width / 2, width / 2);
		RectF dst = new RectF(0, 0, width, height);
		matrix.mapRect(dst);
		rotatedWidth = (int) dst.width();
		rotatedHeight = (int) dst.height();
	}

	public final int getRotation() {
		return rotation % 360;
	}

	public final void setRotation(int rotation) {
		this.rotation = rotation;
		computeBounds();
	}

	public final void setBitmap(Bitmap bmp) {
		bitmap = bmp;
		// A null bitmap keeps the previous size and bounds.
		if (null != bitmap) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			computeBounds();
		}
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}
	
	public final Matrix getMatrix() {
		final Matrix matrix = new Matrix();
		// Moves the center to the origin, rotates, then moves it to the center of the rotated
		// bounds; at rotation 0 the identity matrix is returned. Integer halves round down, e.g.
		// width 101 gives 50.
		if (0 != rotation) {
			matrix.preTranslate(-(width / 2), -(height / 2));
			matrix.postRotate(rotation);
			matrix.postTranslate(rotatedWidth / 2, rotatedHeight / 2);
		}
		return matrix;
	}

	public final int getRotatedHeight() {
		return rotatedHeight;
	}

	public final int getRotatedWidth() {
		return rotatedWidth;
	}
	
}

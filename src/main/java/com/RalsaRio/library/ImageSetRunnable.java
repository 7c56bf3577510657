/*
 * Defers a bitmap swap: when run, it reads the bitmap and rotation from the BitmapRotator and
 * passes them, with the animate flag, to the view.
 */
package com.RalsaRio.library;

final class ImageSetRunnable implements Runnable {
    final ImageViewTouchBase touchBase;
	private final boolean animate;
	private final BitmapRotator loader;
	
    ImageSetRunnable(ImageViewTouchBase view,BitmapRotator r,boolean animate) {
        touchBase = view;
        this.loader = r;
        this.animate = animate;
    }

    public final void run() {
        touchBase.setImageRotateBitmap(loader.getBitmap(), loader.getRotation(),this.animate);
    }
}

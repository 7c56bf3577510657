package com.RalsaRio.photos;

/**
 * Named thread that runs loadAll off the calling thread.
 */
final class LoaderThread extends Thread {
	final GalleryPicker picker;
	
	LoaderThread(GalleryPicker picker, String title) {
        super(title);
        this.picker = picker;
    }

	public final void run() {
        GalleryPicker.loadAll(this.picker);
    }
}

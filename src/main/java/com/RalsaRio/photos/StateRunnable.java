package com.RalsaRio.photos;

/**
 * Passes the flag captured at construction to setScanning when run.
 */
final class StateRunnable implements Runnable {
	final GalleryPicker picker;
	private final boolean enabled;
	
	StateRunnable(GalleryPicker picker, boolean b) {
		this.picker = picker;
        enabled = b;
    }

	public final void run() {
        GalleryPicker.setScanning(picker, this.enabled);
    }
}

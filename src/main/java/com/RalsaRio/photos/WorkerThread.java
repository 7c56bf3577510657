package com.RalsaRio.photos;

/**
 * Named thread that loads the photo list off the calling thread.
 */
final class WorkerThread extends Thread {
    final ManagePhotos photos;
    WorkerThread(ManagePhotos photos, String title) { super(title); this.photos = photos; }

    public final void run() {
        ManagePhotos.loadImageList(photos);
    }
}

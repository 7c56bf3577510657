package com.RalsaRio.main;

import android.os.Message;

final class ImageDownloader implements Runnable
{
	final ImageCache owner;
    private final String key;
    private final String url;
    private final Message callback;

    ImageDownloader(ImageCache imageCache, String key, String url, Message callback)
    {
    	owner = imageCache;
        this.key = key;
        this.url = url;
        this.callback = callback;
    }

    /**
     * Downloads the image into the cache, then keeps downloading requests
     * popped from the queue until none is left.
     */
    public final void run()
    {
    	// activeLoads counts the threads currently inside run.
    	synchronized (ImageCache.class) {
    		ImageCache.activeLoads++;
    	}

        ImageRequest image = new ImageRequest(owner);
        image.key = key;
        image.url = url;
        image.callback = callback;
        do {
            owner.downloadImage(image.key, image.url);
            // Completing a key wakes its waiters and may return a queued request with status 2,
            // which this thread downloads next. The thread exits when the queue is empty.
            image = owner.queueRequest(image.key, null,  null, 2);
        }
        while(image != null && image.status == 2); //keep downloading from the queue

        synchronized (ImageCache.class) {
            ImageCache.activeLoads--;
        }
    }
    
}

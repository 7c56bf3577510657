package com.RalsaRio.main;

/**
 * This is used to return the width and height of a decoded image
 */
public final class ImageSize
{
	final ImageCache owner;
    /**
     * Filled by decodeScaledBitmap with the original, unsampled pixel size.
     */
    int width;
    int height;

    public ImageSize(ImageCache imageCache) {
		owner = imageCache;
	}
	
}

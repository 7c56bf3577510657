package com.RalsaRio.library;

import java.util.HashMap;

/**
 * A list of images, such as the pictures of one bucket. close() frees it.
 */
public interface ImageList {
    int getCount();

    /** The image at i, or null when there is none. */
    ImageItem getImageAt(int i);

    /** Deletes the image at i from the device; false when it cannot. */
    boolean removeImageAt(int i);

    /** Bucket id to bucket name, for every bucket the list has images in. */
    HashMap getBucketIds();

    void close();

    default boolean isEmpty() {
        return getCount() == 0;
    }
}

package com.RalsaRio.library;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * A picture of the media store, as listed by an ImageSource.
 */
final class ThumbImage extends BaseImage {
    ThumbImage(ImageSource source, ContentResolver resolver, long id, Uri uri, String title,
            String mimeType, long dateTaken, String dataPath) {
        super(source, resolver, id, 1, uri, title, mimeType, dateTaken, dataPath);
    }
}

// Stand-in for the photo editor SDK's ImageLoader (only downloadFromUrl).
package com.aviary.android.feather.library.utils;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class ImageLoader {
	/** The image at url as a Drawable, or null when it cannot be read. */
	public static Drawable downloadFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return Drawable.createFromStream(in, url);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}

// Stand-in for the photo editor SDK's plug-in types: flags, so one pack may be of several types.
package com.aviary.android.feather.library.content;

public final class FeatherIntent$PluginType {
	public static final int TYPE_FILTER = 1, TYPE_STICKER = 2, TYPE_BORDER = 4;

	public static boolean isFilter(int type) {
		return (type & TYPE_FILTER) != 0;
	}

	public static boolean isSticker(int type) {
		return (type & TYPE_STICKER) != 0;
	}

	public static boolean isBorder(int type) {
		return (type & TYPE_BORDER) != 0;
	}
}

// Stand-in for the photo editor SDK's sticker sizes.
package com.aviary.android.feather.library.services;

public enum PluginService$StickerType {
	Small, Large
}

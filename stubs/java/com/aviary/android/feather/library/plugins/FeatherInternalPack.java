// Stand-in for the photo editor SDK's description of an installed plug-in pack.
package com.aviary.android.feather.library.plugins;

public class FeatherInternalPack {
	private final String packageName;
	private final int pluginType, stickerVersion;

	public FeatherInternalPack(String packageName, int pluginType, int stickerVersion) {
		this.packageName = packageName;
		this.pluginType = pluginType;
		this.stickerVersion = stickerVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPluginType() {
		return pluginType;
	}

	public int getStickerVersion() {
		return stickerVersion;
	}
}

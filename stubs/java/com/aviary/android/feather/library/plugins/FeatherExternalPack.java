// Stand-in for the photo editor SDK's description of a plug-in pack that is not installed.
package com.aviary.android.feather.library.plugins;

public class FeatherExternalPack {
	private final ExternalType appType;

	public FeatherExternalPack(ExternalType appType) {
		this.appType = appType;
	}

	public ExternalType getAppType() {
		return appType;
	}
}

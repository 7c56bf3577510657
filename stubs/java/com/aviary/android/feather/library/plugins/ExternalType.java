// Stand-in for the photo editor SDK's metadata of a pack that is not installed, read from its
// catalogue entry (keys named as the getters).
package com.aviary.android.feather.library.plugins;

import org.json.JSONObject;

public class ExternalType {
	private final JSONObject entry;

	public ExternalType(JSONObject entry) {
		this.entry = entry;
	}

	public String getPackageName() {
		return entry.optString("packageName");
	}

	public String getLabel() {
		return entry.optString("label");
	}

	public String getShortTitle() {
		return entry.optString("shortTitle");
	}

	public String getIconUrl() {
		return entry.optString("iconUrl");
	}

	public int getPluginType() {
		return entry.optInt("pluginType");
	}

	public int getNumStickers() {
		return entry.optInt("numStickers");
	}

	public int getNumBorders() {
		return entry.optInt("numBorders");
	}

	public int getNumFilters() {
		return entry.optInt("numFilters");
	}

	public int getDisplayColor() {
		return entry.optInt("displayColor");
	}

	public boolean isNeedsPurchase() {
		return entry.optBoolean("needsPurchase");
	}
}

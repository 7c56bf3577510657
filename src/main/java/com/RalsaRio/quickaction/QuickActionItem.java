package com.RalsaRio.quickaction;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a quick action popup. The tag holds the entry's id (a user id in the friend and
 * talk popups).
 */
public final class QuickActionItem {
	private String title;
	private Drawable icon;
	private int iconRes;
	private String iconUrl;
	private View.OnClickListener listener;
	private Object tag;
	private String badge;
	private Boolean selected = false;

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final Drawable getIcon() {
		return icon;
	}

	/**
	 * Icon given as a resource id; 0 means none.
	 */
	public final void setIcon(int res) {
		this.iconRes = res;
	}

	public final int getIconRes() {
		return iconRes;
	}

	public final void setIconUrl(String url) {
		this.iconUrl = url;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public final View.OnClickListener getListener() {
		return listener;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final Object getTag() {
		return tag;
	}

	public final String getBadge() {
		return badge;
	}

	public final Boolean isSelected() {
		return selected;
	}

	public final void setAddSpace(Boolean addSpace) {
		this.selected = addSpace;
	}
}

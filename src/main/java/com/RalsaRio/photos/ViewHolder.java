/*
 * Holds a grid cell's thumbnail and checkbox views so recycled cells skip findViewById.
 */
package com.RalsaRio.photos;

import android.widget.CheckBox;

import com.RalsaRio.main.ClickableImage;

final class ViewHolder {
	final PhotoGridAdapter adapter;
	ClickableImage thumbnail;
	CheckBox checkBox;
	
	ViewHolder(PhotoGridAdapter adapter) {
		this.adapter = adapter;
	}
}

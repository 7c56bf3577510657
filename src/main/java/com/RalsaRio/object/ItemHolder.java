/*
 * Plain mutable holder pairing an item's name, ids, comment count, thumbnail URL and action data
 * with its View.
 */
package com.RalsaRio.object;

import android.view.View;

public final class ItemHolder {

	public String name;
	public String id;	
	public String userId;
	public Integer commentCount;
	public String thumbUrl;
	public View view;
	public String action;
	public String data;
}

package com.RalsaRio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Row layout of the contact pickers that keeps its own checked state; the pickers' click listeners
 * toggle it and copy it to the list.
 */
public class CheckableRelativeLayout extends RelativeLayout {
	private boolean checked;

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isChecked() {
		return checked;
	}

	public void toggle() {
		checked = !checked;
	}
}

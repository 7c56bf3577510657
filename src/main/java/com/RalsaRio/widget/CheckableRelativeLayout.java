package com.RalsaRio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * Row layout of the contact pickers that keeps its own checked state. The ListView sets it from
 * the list's checked positions, and the pickers' click listeners copy it back to the list.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
	private boolean checked;

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void toggle() {
		checked = !checked;
	}
}

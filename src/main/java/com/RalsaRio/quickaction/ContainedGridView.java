package com.RalsaRio.quickaction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid shown inside a quick action; quickAction is the popup that holds it.
 */
public final class ContainedGridView extends GridView {
	QuickAction quickAction;

	public ContainedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

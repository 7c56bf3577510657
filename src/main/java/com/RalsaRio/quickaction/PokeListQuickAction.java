/*
 * Popup listing the pokes a user can send. Items are queued with addItem; show wraps them in a
 * PokeListAdapter on the list view and opens a fixed-size window centred on screen with the
 * pop-down animation. The adapter reads the animate flag per row, so disableAnimation must be
 * called before the list builds its rows to keep the icons still.
 */
package com.RalsaRio.quickaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.RalsaRio.photos.R;

import java.util.ArrayList;

/**
 * QuickAction dialog listing the pokes the user can send.
 */
public final class PokeListQuickAction extends QuickAction {
	private final View contentView6;
	final Context context;
	final LayoutInflater inflater;

	private ListView listView;
	ArrayList items = new ArrayList();
	private PokeListAdapter adapter;
	boolean animate=true;

	public PokeListQuickAction(View anchor) {
		super(anchor);
		this.context = anchor.getContext();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		contentView6 = (ViewGroup)inflater.inflate(R.layout.pokelistoptions, null);

		listView = (ListView)contentView6.findViewById(R.id.listopts);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);


		setContentView(contentView6);
	
	}

	public final void disableAnimation() {
		animate=false;
	}

	/**
	 * Add action item
	 * @param action  {@link QuickActionItem}
	 */
	public final void addItem(QuickActionItem action) {
		items.add(action);
	}

	/**
	 * Returns null for a null view, otherwise the list position of the row containing the view;
	 * ListView reports -1 when the view is not in the list.
	 */
	public final Integer positionOf(View v) {
		if(v==null) return null;
		int position = listView.getPositionForView(v);
		return Integer.valueOf(position);
	}
	
	public final void show() {
		prepare();
		try {
			adapter = new PokeListAdapter(this,
					this.context,
					items);
			listView.setAdapter(adapter);
		} catch (Exception e) {
		}

		int screenWidth = windowManager.getDefaultDisplay().getWidth();		
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		final float scale = this.context.getResources().getDisplayMetrics().density;



		// The size is fixed at 200 by 300 dp. At density 1.5 that is 300 by 450 px, so on a 720 by
		// 1280 screen xPos is 210 and yPos is 415.
		int rootWidth = (int) (200 * scale + 0.5f);
		int rootHeight = (int) (300 * scale + 0.5f);

		// center the popup on the screen
		int xPos = (screenWidth-rootWidth)/2;
		int yPos = (screenHeight-rootHeight)/2;

		popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
		popupWindow.showAt(anchor,xPos,yPos);

	
	}	

}

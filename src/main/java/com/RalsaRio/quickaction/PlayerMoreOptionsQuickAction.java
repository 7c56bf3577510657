/*
 * Shows a centred popup listing player options. Callers add QuickActionItem entries; show then
 * builds an adapter over that list, attaches it to the list view and opens the window in the
 * middle of the screen. The window size is estimated rather than measured, at 50 dp per item and
 * 215 dp wide. The adapter reads the shared items and viewMode fields.
 */
package com.RalsaRio.quickaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

/**
 * QuickAction dialog listing the player options.
 */
public final class PlayerMoreOptionsQuickAction extends QuickAction {
	private final View contentView5;
	private final Context context;
	final LayoutInflater inflater;
	private ListView listView;
	int viewMode = 0;
	ArrayList items = new ArrayList();
	private PlayerMoreOptionsAdapter	adapter;

	public PlayerMoreOptionsQuickAction(View anchor) {
		super(anchor);
		this.context = anchor.getContext();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			contentView5 = (ViewGroup)inflater.inflate(R.layout.ffm_player_more_options, null);

			listView = (ListView)contentView5.findViewById(R.id.listopts);
			listView.setHeaderDividersEnabled(false);
			listView.setFooterDividersEnabled(false);

		setContentView(contentView5);

	}

	public final void show() {
		// show always sets mode 1, so rows use the player layout with delete icons.
		viewMode =1;
		prepare();
		try {


			if (viewMode==0) {
				adapter = new PlayerMoreOptionsAdapter(this,
						this.context,
						R.layout.ffm_main_msg_item,
						items);
			} else {
				adapter = new PlayerMoreOptionsAdapter(this,
						this.context,
						R.layout.ffm_player_more_item,
						items);
			}

			listView.setAdapter(adapter);
		} catch (Exception e) {
			AppLog.verbose("creation listview exception",e.toString());
		}

		int screenWidth = windowManager.getDefaultDisplay().getWidth();		
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		final float scale = this.context.getResources().getDisplayMetrics().density;


		// Example at density 2 with 4 items: height is (int)400.5 = 400 and width is (int)430.5 =
		// 430. On a 1080 by 1920 screen this gives xPos 325 and yPos 760.
		int rootHeight = (int) (items.size()*50 * scale + 0.5f);
		int rootWidth = (int) (215 * scale + 0.5f);

		//automatically get X coord of popup (top left)

		int xPos = (screenWidth-rootWidth)/2;
		int yPos = (screenHeight-rootHeight)/2;
		popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);

		popupWindow.showAt(anchor,xPos,yPos);
	}

	/**
	 * Add action item
	 * @param action  {@link QuickActionItem}
	 */
	public final void addItem(QuickActionItem action) {
		items.add(action);
	}

}

/*
 * List adapter for the player options popup. Each row shows an item's title and is wired to the
 * item's click listener. The row layout and its extras depend on the owner's viewMode: mode 0 uses
 * the message row with a badge button, and mode 1 uses the player row with a delete icon shown for
 * selected items. Rows are read from the owner's items list, which the owner also hands to the
 * superclass.
 */
package com.RalsaRio.quickaction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalsaRio.photos.R;

import java.util.ArrayList;

public final class PlayerMoreOptionsAdapter extends ArrayAdapter {
	final PlayerMoreOptionsQuickAction owner;

	public PlayerMoreOptionsAdapter(PlayerMoreOptionsQuickAction quickaction, Context context,
			int resource, ArrayList listitems) {
		super(context, resource, listitems);
		owner = quickaction;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		String item = ((QuickActionItem)owner.items.get(position)).getTitle();
		String bubble = ((QuickActionItem)owner.items.get(position)).getBadge();
		View.OnClickListener listener = ((QuickActionItem)owner.items.get(position)).getListener();
		
			// A recycled row is reused as it is; only a new row is inflated, using the mode in
			// effect at that moment.
			if (convertView == null) {
				if (owner.viewMode==0) {
					view = owner.inflater.inflate(R.layout.ffm_main_msg_item, null);
				} else {
					view = owner.inflater.inflate(R.layout.ffm_player_more_item, null);
				}
			}

			TextView text = (TextView)view.findViewById(R.id.title);
			text.setText(item);

			if (owner.viewMode==0) {
				final 	Button button =  (Button)view.findViewById(R.id.notif_button);
				button.setVisibility(View.GONE);

				// A null or "0" badge keeps the button hidden. A "+" badge gets a 15 sp text size.
				if (bubble!=null && !bubble.equals("0")) {
					if (bubble.equalsIgnoreCase("+")) {
						button.setTextSize(15);
					}
					button.setText(bubble);
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(listener);
				} 

				view.setOnClickListener(listener);
			} else if (owner.viewMode==1) {
				final ImageView delete = (ImageView)view.findViewById(R.id.delete);
				if (((QuickActionItem)owner.items.get(position)).isSelected()) {				
					delete.setVisibility(View.VISIBLE);
				} else {
					delete.setVisibility(View.INVISIBLE);
				}
				// In mode 1 the title and the delete icon report clicks to the same listener.
				text.setOnClickListener(listener);
				delete.setOnClickListener(listener);	
			} 
		
	

		return view;
	}

}

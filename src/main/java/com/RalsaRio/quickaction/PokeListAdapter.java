/*
 * Adapter for the poke list popup. Each row shows an item's icon resource and title and forwards
 * clicks to the item's listener. When the owner's animate flag is on, the row's icon drawable is
 * started as a frame animation shortly after the row is built.
 */
package com.RalsaRio.quickaction;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalsaRio.photos.R;

import java.util.ArrayList;

public final class PokeListAdapter extends ArrayAdapter {
	final PokeListQuickAction owner;

	public PokeListAdapter(PokeListQuickAction dialog, Context ctx,	ArrayList items) {
		super(ctx, R.layout.poke_item, items);
		owner = dialog;        
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int icon = ((QuickActionItem)owner.items.get(position)).getIconRes();
		String item = ((QuickActionItem)owner.items.get(position)).getTitle();
		View.OnClickListener listener = ((QuickActionItem)owner.items.get(position)).getListener();
		
		if (convertView==null) {
			view = owner.inflater.inflate(R.layout.chat_poke_item,null);
		} else
			view= convertView;

		final ImageView img = (ImageView)view.findViewById(R.id.icon);		
		final TextView text = (TextView)view.findViewById(R.id.title);
		text.setText(item);

		// An icon id of 0 means no icon; INVISIBLE keeps the image view's space in the row.
		if (icon!=0) {
			img.setVisibility(View.VISIBLE);
			img.setImageDrawable(owner.context.getResources().getDrawable(icon));
		} else {
			img.setVisibility(View.INVISIBLE);
		}

		// The icon drawable is an AnimationDrawable; start it shortly after.
		if (owner.animate) {
			// The cast assumes the icon is an AnimationDrawable. The 50 ms delayed post runs start
			// after getView has returned the row.
			final AnimationDrawable frameAnimation = (AnimationDrawable)img.getDrawable();
			final Handler handler = new Handler();
			handler.postDelayed(new AnimationStartRunnable(this,frameAnimation), 50);
		}
		
		view.setOnClickListener(listener);
		return view;
	}
}

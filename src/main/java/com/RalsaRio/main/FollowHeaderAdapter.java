/*
 * Supplies rows for the follow feed. Position 0 is a message header built from the list's search
 * text or follow count, and every later position is filled by the list's displayItem. Each row
 * comes from one recycled layout whose message, info and photo sections are shown or hidden by
 * position.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;

import java.util.ArrayList;

final class FollowHeaderAdapter extends ArrayAdapter<Void> {
    final FFMPictureMulList list;
    
    public FollowHeaderAdapter(FFMPictureMulList picturemullist, Context context, ArrayList<Void> arraylist)
    {
        super(context, R.layout.follow_pictureitem, arraylist);
        list = picturemullist;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		LayoutInflater inflator = list.getLayoutInflater();
		
		if (convertView == null) {
			view = inflator.inflate(R.layout.picturemul_item, parent, false);
		} else {
			view = convertView;
		}
		
		// ANDs the alpha byte with 0x50 and keeps the RGB, so an opaque 0xFF202020 becomes
		// 0x50202020.
		view.setBackgroundColor(list.backgroundColor & 0x50FFFFFF);
		
		LinearLayout messageLayout = (LinearLayout)view.findViewById(R.id.messageBar);
		LinearLayout bottomLayout = (LinearLayout)view.findViewById(R.id.pictureInfoBar);
		LinearLayout photoLayout = (LinearLayout)view.findViewById(R.id.photoLayout);
		if (position > 0) {
			list.displayItem(position, view);
			
			// All three visibilities are set in both branches because a recycled view may come
			// from the other kind of row.
			messageLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			photoLayout.setVisibility(View.VISIBLE);
		} else {
			TextView tv = (TextView)view.findViewById(R.id.messageText);
			if (list.searchText != null && list.searchText.length() > 0) {
				tv.setText(list.searchText);
			} else {
				// Used when searchText is null or empty; pageIndex is filled from the reply's
				// "flwcnt" key by the load task, so 12 gives "You are following 12 people".
				tv.setText("You are following " + list.pageIndex + " people");
			}
			messageLayout.setOnClickListener(list.itemClickListener);
			
			messageLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			photoLayout.setVisibility(View.GONE);
		}

		return view;
	}

}

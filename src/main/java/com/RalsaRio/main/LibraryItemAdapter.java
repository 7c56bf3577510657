/*
 * Builds each library menu row. The code at that position in the list's menuItems is looked up in
 * the static title and icon maps, and the results are shown in the row's text and image. Rows are
 * inflated once and then recycled.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalsaRio.photos.R;

import java.util.ArrayList;

final class LibraryItemAdapter extends ArrayAdapter<Integer> {
    final FFMPictureList list;
    
    public LibraryItemAdapter(FFMPictureList baseitemlist, Context context1, ArrayList<Integer> arraylist)
    {
        super(context1, R.layout.library_item, arraylist);
        list = baseitemlist;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		String title;
		Integer imageResourceId;
		
		if (convertView == null) {
			view = list.getLayoutInflater().inflate(R.layout.library_item, parent, false);
			// The background is set only on fresh inflation, so recycled rows keep the one they
			// already have.
			view.setBackgroundResource(list.textColor);
		} else
			view = convertView;
		
		TextView textView = (TextView)view.findViewById(R.id.libraryTitle);
    	ImageView imageView = (ImageView)view.findViewById(R.id.itemIcon);
    	imageView.setVisibility(View.VISIBLE);
    	
    	Integer code = list.menuItems.get(position);
    	title = FFMPictureList.menuTitles.get(code);
    	imageResourceId = FFMPictureList.menuIcons.get(code);
    	// A code missing from either map leaves the recycled row's old text or icon in place.
    	if (title != null) {
    		textView.setText(title);
    	}

		if (imageResourceId != null) {
    		imageView.setImageResource(imageResourceId);
		}

		return view;
	}

}

/*
 * Renders each SnapSendList row from the parallel friendNames and friendData lists, showing either
 * an info message or a friend entry with a name, checkbox and logo. Row views are reused, and the
 * background is set only when a row is newly inflated. When the last row is bound while
 * friendNames.size() is below startIndex, that row turns into a spinner and a SnapFetchTask starts
 * on the next page with the current searchKey and searchTerm. Logo network binding is skipped
 * while the list flings; SnapScrollListener binds it once scrolling stops.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

import org.json.JSONObject;

final class SnapListAdapter extends ArrayAdapter {
	final SnapSendList snapList;

	public SnapListAdapter(SnapSendList snapList, Context context, ArrayList objects) {
		super(context, R.layout.snaplist_item, objects);
		this.snapList = snapList;
	}		
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)  {
		
		// Data is read from friendNames and friendData by position, not from the adapter's own
		// objects list, so both lists must hold entries at every position the adapter reports.
		String tempId = snapList.friendNames.get(position);
		JSONObject tempObj = snapList.friendData.get(position);
		View rowView = convertView;

	    if (rowView == null) {
	    	LayoutInflater inflater = snapList.getLayoutInflater();
	    	rowView = inflater.inflate(R.layout.snaplist_item, parent, false);
			rowView.setBackgroundResource(snapList.bgColorIndex);
		}
		
		TextView infoRow        = (TextView)rowView.findViewById(R.id.infoRow);
		TextView fetchMore      = (TextView)rowView.findViewById(R.id.fetchMore);
		ImageView wheelAnim     = (ImageView)rowView.findViewById(R.id.wheelAnim);
    	LinearLayout userEntry  = (LinearLayout)rowView.findViewById(R.id.userEntry);
		ClickableImage userLogo = (ClickableImage)rowView.findViewById(R.id.userLogo);		
		CheckBox checkBox    = (CheckBox)rowView.findViewById(R.id.checkBox);
		
		if (tempId != null && tempObj != null) {
			try {
				// An entry with an "info" key becomes a plain message row, and the user views are
				// hidden.
				if (tempObj.has("info")) {
					String info = tempObj.getString("info");
					userEntry.setVisibility(View.GONE);
					infoRow.setVisibility(View.VISIBLE);
					infoRow.setText(info);
					fetchMore.setVisibility(View.GONE);
					wheelAnim.setVisibility(View.GONE);
				} else {
					String unm = tempObj.getString("unm");
					String uid = tempObj.getString("uid");
					String pixurl = tempObj.getString("pix");
					// Example: a pix value of "P" and a uid of "u1" give "P/logo.php?s=1&i=u1".
					String url = pixurl + "/logo.php?s=1&i=" + uid;
					TextView friendNameView = (TextView)rowView.findViewById(R.id.friendName);
					friendNameView.setText(unm);
					userEntry.setVisibility(View.VISIBLE);
					infoRow.setVisibility(View.GONE);
					fetchMore.setVisibility(View.GONE);
					wheelAnim.setVisibility(View.GONE);
					checkBox.setVisibility(View.VISIBLE);
					checkBox.setOnClickListener(snapList.listClickListener);
					// The checked state is set on every bind, because a reused row would otherwise
					// keep the previous row's state.
					if (snapList.selectedNames != null && snapList.selectedNames.contains(tempId)) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
					snapList.imageLoader.displayImage(tempId, userLogo, 4, R.drawable.userlogo, tempId, snapList.imageLoadListener);
					// displayImage runs on every bind, but bindUserImage runs only when fetching
					// is false, meaning the list is not flinging.
					if (!snapList.fetching) {
						SnapSendList.bindUserImage(snapList, tempId, url, position, userLogo);
					}
				}
			} catch (Exception e) {
				AppLog.debug("FFM", "getview1 exception " + position + ", exception=" + e.toString());
			}

			// begin retrieving the next set of friends if existing list is less than total friends 
			if (position + 1 == snapList.friendNames.size() && snapList.friendNames.size() < snapList.startIndex) {
				userEntry.setVisibility(View.GONE);
				fetchMore.setVisibility(View.VISIBLE);
				wheelAnim.setVisibility(View.VISIBLE);
				AnimationDrawable frame = (AnimationDrawable)wheelAnim.getDrawable();
				frame.start();
				try {
					SnapFetchTask snapFetcher = new SnapFetchTask(snapList, (byte) 0);
					snapFetcher.execute(new String[] {snapList.searchKey, snapList.searchTerm});
				} catch (Exception e) {
					AppLog.verbose("snaplist downloader exception", e.toString());
				}
			}
		}
	
		return rowView;
	}
}

/*
 * Builds leader-board rows from LeaderList's parallel userIds and userJsons lists and fills
 * labels, name and logo. When the last row shows and more entries exist, it starts a
 * LeaderListFetchTask. It works with LeaderListFetchTask, which appends entries and notifies this
 * adapter. It also relies on LeaderScrollListener's reloading flag, which holds back logo loading
 * while the list flings.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

import org.json.JSONObject;

final class LeaderListAdapter extends ArrayAdapter<Object> {
	final LeaderList leaderList;
	final String[] labelKeys={"k1", "k2", "k3"};
	final int[] labelIds={R.id.label1, R.id.label2, R.id.label3};
	
	public LeaderListAdapter(LeaderList leaderList, Context context, ArrayList<Object> objs) {
		super(context, R.layout.leader_item, objs);
		this.leaderList=leaderList;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Row data comes from LeaderList's own lists by position, not from the objs given to the
		// superclass. The two lists must stay the same length and in the same order.
		String userId=(String)leaderList.userIds.get(position);
		JSONObject json=(JSONObject)leaderList.userJsons.get(position);
		// If either entry is missing, the recycled view goes back unchanged and keeps its old
		// content.
		if (userId==null || json==null)
			return convertView;
		if (convertView == null) {
			convertView = leaderList.getLayoutInflater().inflate(R.layout.leader_item, parent, false);
			// The background is set only when a view is first inflated. Recycled views keep the
			// one they already have.
			convertView.setBackgroundResource(leaderList.bgColorIndex);
		}
		// set the labels
		for (int j=0; j<3; j++) {
			TextView label=(TextView)convertView.findViewById(labelIds[j]);
			String str="";
			try {
				if (json.has(labelKeys[j]))
					str=json.getString(labelKeys[j]);
			} catch (Exception e) { }
			label.setText(str);
		}
		
		TextView fetchingMsg=(TextView)convertView.findViewById(R.id.fetchMore);
		ImageView wheelAnim=(ImageView)convertView.findViewById(R.id.wheelAnim);
		LinearLayout entryLayout=(LinearLayout)convertView.findViewById(R.id.userEntry);
		
		ClickableImage clickableLogo=(ClickableImage)convertView.findViewById(R.id.userLogo);
		
		try {
			// A missing unm throws, so the name, visibility and logo steps below are all skipped
			// for this row.
			String unm=json.getString("unm");
			TextView tv=(TextView)convertView.findViewById(R.id.leaderName);
			tv.setText(unm);
			entryLayout.setVisibility(View.VISIBLE);
			fetchingMsg.setVisibility(View.GONE);
			wheelAnim.setVisibility(View.GONE);
			// First shows whatever image the loader has for this user, with userlogo as the
			// placeholder.
			leaderList.imageLoader.displayImage(userId, clickableLogo, 
					4, R.drawable.userlogo, userId, null);
			// reloading is true while the list is flinging, so fresh logo loads wait until
			// LeaderScrollListener sees the scroll go idle.
			if (leaderList.reloading==false)
				LeaderList.loadLogo(leaderList, userId, position, clickableLogo);
		} catch (Exception e) { }
		
		// Only the last row checks for more data. For example, with 20 ids loaded and loadedCount
		// 45, row 19 swaps to the spinner and requests the next page. LeaderListFetchTask's
		// loading flag keeps repeated calls from fetching twice.
		if (position+1==leaderList.userIds.size() && leaderList.userIds.size()<leaderList.loadedCount) {
			entryLayout.setVisibility(View.GONE);
			fetchingMsg.setVisibility(View.VISIBLE);
			wheelAnim.setVisibility(View.VISIBLE);
			// The wheel's drawable must be an AnimationDrawable, or this cast throws.
			AnimationDrawable frame=(AnimationDrawable)wheelAnim.getDrawable();
			frame.start();
			try {
				new LeaderListFetchTask(leaderList).execute();
			} catch (Exception e) {
				AppLog.verbose("leaderlist downloader exception", e.toString());
			}
		}
		
		// All rows share one listener, which works out the row from the view's position.
		convertView.setOnClickListener(leaderList.clickListener);
		
		return convertView;
	}
}

/*
 * Opens FFMUserProfile for a tapped leader row. It passes the row's uid, unm and blog values,
 * which it looks up from the row's list position.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

final class LeaderProfileClickListener implements View.OnClickListener {
	final LeaderList leaderList;

	LeaderProfileClickListener(LeaderList leaderList) {
		this.leaderList=leaderList;
	}

	public final void onClick(View v) {
		// Maps the clicked row view back to its adapter position, which indexes the parallel
		// userIds and userJsons lists.
		Integer position=leaderList.leaderListView.getPositionForView(v);
		String userId=(String)leaderList.userIds.get(position);
		JSONObject json=(JSONObject)leaderList.userJsons.get(position);
		// A row without JSON ignores the tap.
		if (json!=null) {
			try {
				// If either unm or blog is missing, an exception is thrown and caught, and no
				// profile opens.
				String username=json.getString("unm");
				String blog=json.getString("blog");
				// REORDER_TO_FRONT brings an existing profile screen forward instead of adding
				// another.
				Intent piinfoIntent = new Intent(leaderList.context, FFMUserProfile.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle bundle = new Bundle();
				bundle.putString("uid", userId);
				bundle.putString("unm", username);
				bundle.putString("blog", blog);
				piinfoIntent.putExtras(bundle);
				leaderList.startActivity(piinfoIntent);
			} catch (Exception e) {}
		}
	}
}

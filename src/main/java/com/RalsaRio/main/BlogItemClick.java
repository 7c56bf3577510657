/*
 * Click handler for a grid cell that opens BlogPhotoPlayer on the tapped entry. It finds the entry
 * in profile.loadedIds by the cell's grid position. It passes the whole list, the position, the
 * profile uid, blogUrl and pageCount along. Any exception is swallowed, so a failed tap does
 * nothing.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.object.BlogItemEntry;

final class BlogItemClick implements View.OnClickListener {
	final FFMUserProfile profile;

	@Override
	public final void onClick(View view) {
		try {
			Integer pos = profile.gridView.getPositionForView(view);
			if (null != pos) {
				BlogItemEntry item = (BlogItemEntry) profile.loadedIds
					.get(pos);
				if (null != item) {
					Intent intent = new Intent(
							profile.context, BlogPhotoPlayer.class);
					intent.setFlags(131072);
					Bundle bundle = new Bundle();
					// The photo is marked non-public only when the signed-in user's sdir matches
					// the viewed profile's uid.
					if ((profile.loggedUser != null)
						&& (profile.loggedUser.sdir
							.equals(profile.profileUid)))
						bundle.putBoolean("public", false);
					else
						bundle.putBoolean("public", true);
					bundle.putInt("pos", pos);
					bundle.putString("uid", profile.profileUid);
					bundle.putString("bloghost", profile.blogUrl);
					bundle.putInt("picture_num", profile.pageCount);
					intent.putExtras(bundle);
					intent.putExtra("item", item);
					intent.putParcelableArrayListExtra("sslist", profile.loadedIds);
					profile.startActivity(intent);
				}
			} else {
				profile.finish();
			}
		} catch (Exception e) {
		}
	}

	BlogItemClick(FFMUserProfile p) {
		profile = p;
	}
}

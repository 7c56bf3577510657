/*
 * Click handler that opens FFMPhotoPlayer for the BlogItem stored as the clicked view's tag. It
 * passes that item's thumbUrl, iuiUrl and name as the extras thumb, iuiurl and itnm.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.object.BlogItem;

final class BlogPhotoClick implements View.OnClickListener {
	final FFMUserProfile profile;

	BlogPhotoClick(FFMUserProfile p) {
		profile = p;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(profile.context, FFMPhotoPlayer.class);
		intent.setFlags(131072);
		Bundle bundle = new Bundle();
		BlogItem item = (BlogItem)v.getTag();
		bundle.putString("thumb", item.thumbUrl);
		bundle.putString("iuiurl", item.iuiUrl);
		bundle.putString("itnm", item.name);
		intent.putExtras(bundle);
		profile.startActivity(intent);
	}
}

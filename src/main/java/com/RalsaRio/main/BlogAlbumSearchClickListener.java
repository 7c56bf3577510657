/*
 * Click handler that forwards every tap on its view to the BlogAlbum's onSearchRequested call.
 */
package com.RalsaRio.main;

import android.view.View;

final class BlogAlbumSearchClickListener implements View.OnClickListener {
    final BlogAlbum ba;

	BlogAlbumSearchClickListener(BlogAlbum ba) {
		this.ba = ba;
	}

	@Override
	public final void onClick(View view) {
		ba.onSearchRequested();
	}
}

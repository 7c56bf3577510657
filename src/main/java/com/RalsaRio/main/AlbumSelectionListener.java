/*
 * Reacts to a new album choice by clearing the loaded items of the current item type and starting
 * an AlbumDownloadTask for that type. albumIds and albumNames are read as parallel lists indexed
 * by spinner position.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.AdapterView;

final class AlbumSelectionListener implements AdapterView.OnItemSelectedListener {
    final BlogAlbum album;

    AlbumSelectionListener(BlogAlbum blogAlbum) {
        album = blogAlbum;
    }

	@Override
	public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Reselecting the current album, or a position past albumIds, does nothing, so no download
		// is repeated.
		if (position!=album.selectedAlbumIndex && position<album.albumIds.size()) {
			album.selectedAlbumIndex = position;
			album.albumId = (String) album.albumIds.get(position);
			album.defaultAlbumId = (String) album.albumNames.get(position);
			// Only the counters and lists for the active itemType are reset: "RT" ringtones, "VD"
			// videos, and anything else pictures.
			if (album.itemType.equals("RT")==true) {
				album.ringtoneCount = 0;
				album.ringtoneTotal = 0;
				album.ringtoneList.clear();
				album.ringtoneIds.clear();
			} else if (album.itemType.equals("VD")==true) {
				album.videoCount = 0;
				album.videoTotal = 0;
				album.videoList.clear();
				album.videoIds.clear();
			} else {
				album.pictureCount = 0;
				album.pictureTotal = 0;
				album.pictureList.clear();
				album.pictureIds.clear();
			}
			album.fetchingLayout2.setVisibility(View.VISIBLE);
			album.gridView.post(new AnimationStarter3(this));
			AlbumDownloadTask downloadTask = new AlbumDownloadTask(album, (byte) 0);
			downloadTask.execute(new String[]{album.itemType});
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
	}
}

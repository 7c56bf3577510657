/*
 * Supplies the thumbnail cells for the profile's picture grid, reading each entry from the
 * profile's loadedIds list and asking its image loader to draw it. Drawing a cell can also act on
 * the profile: refreshing it at position 1, collapsing the top info further down, and starting an
 * AlbumDownloader for the next batch once the last loaded cell is drawn while fewer than pageCount
 * items are loaded.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.RalsaRio.object.BlogItemEntry;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

final class AlbumAdapter extends ArrayAdapter {
    private ViewGroup.LayoutParams lp;
    final FFMUserProfile profile;
	/**
	 * Cell size in pixels is 103 by 86 density-independent units, rounded to nearest; at density
	 * 2.0 that gives 206 by 172. These initializers run before the constructor, so lp sees the
	 * final values.
	 */
	private int fWidth = (int)(103.0F*ImageCache.density+0.5F);
	private int fHeight = (int)(86.0F*ImageCache.density+0.5F);

    public AlbumAdapter(FFMUserProfile ffmuserprofile, Context context, ArrayList arraylist) {
        super(context, R.layout.album_picture, arraylist);
        profile = ffmuserprofile;
        lp = new AbsListView.LayoutParams(fWidth, fHeight);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
    	// Recycled views already carry the layout params, so only newly inflated cells need them
    	// set.
    	if (view == null) {
    		view = profile.getLayoutInflater().inflate(R.layout.blog_item, null);
    		view.setLayoutParams(lp);
    	}
    	ClickableImage imageview = (ClickableImage)view.findViewById(R.id.albumImage);
    	int total = profile.pageCount;
    	
		BlogItemEntry bitem = profile.loadedIds.get(i);
		int itemscount = profile.gridView.getChildCount();
		if (i == 1 && !profile.canRefresh) { 
			profile.refreshProfile();
		} else if (i > itemscount && profile.canRefresh) {
			profile.collapseTopInfo();
		}

		profile.imageLoader.displayImage(profile.loadedIds.get(i).thumbUrl, imageview, 4, R.drawable.place_holder,
				i, null, false, profile.thumbWidth, profile.thumbHeight);
		// Unless the profile is flagged, thumbnails missing from the cache are also handed to
		// loadGridImage.
		if (!profile.flagged && !profile.imageLoader.isCached(bitem.thumbUrl)) {
			profile.loadGridImage(profile.loadedIds.get(i).thumbUrl, bitem.thumbUrl, i);
		}
		// profileLoaded is set before the task starts, so later getView calls for the same last
		// cell do not start a second download; AlbumDownloader.onPostExecute clears it after it
		// has handled a non-null reply.
		if (i + 1 == profile.gridItems.size() && profile.gridItems.size() < total && !profile.loading && !profile.profileLoaded) {
			profile.profileLoaded = true;
			profile.showLoading(true);
			try {
				new AlbumDownloader(profile).execute(new String[]{"SS"});
			} catch (Exception e) {
				AppLog.verbose("album downloader exception",e.toString());
			}
		}
		
    	view.setOnClickListener(profile.profileClickListener);
    	return view;
    }
}

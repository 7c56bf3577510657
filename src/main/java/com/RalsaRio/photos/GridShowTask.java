/*
 * Attaches the photo adapter to the grid and hides the fetching layout, so the grid appears once
 * loading is done.
 */
package com.RalsaRio.photos;

import android.view.View;

final class GridShowTask implements Runnable {

    final ManagePhotos photos;
    GridShowTask(ManagePhotos photos) { this.photos = photos; }

    public final void run() {
        photos.gridView.setAdapter(photos.adapter);
        photos.fetchingLayout.setVisibility(View.GONE);        
    }
}

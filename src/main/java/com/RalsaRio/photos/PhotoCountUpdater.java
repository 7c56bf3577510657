/*
 * Refreshes the grid after the image list changes. It notifies the adapter, resets the selection
 * flags to the new count, and updates the title to show the count in a wording chosen by
 * manageMode and editMode.
 */
package com.RalsaRio.photos;

final class PhotoCountUpdater implements Runnable {

    final ManagePhotos photos;
    PhotoCountUpdater(ManagePhotos photos) { this.photos = photos; }

    public final void run() {
        photos.adapter.notifyDataSetChanged();
        
        int count = photos.imageList.getCount ();

        // A new array is sized to the current count, so all earlier selections are cleared.
        photos.selected = new boolean [count];
        
        if (photos.manageMode == 4) {
            photos.titleView.setText("Upload Photos (" + count + ")");
        } else if (photos.manageMode == 3) {
            // Example: with windowTitle "Album", editMode 1 and 5 images, the title becomes "Edit
            // Album (5)".
            if (photos.editMode == 1) {
                photos.titleView.setText("Edit " + photos.windowTitle + " (" + count + ")");            	
            } else {
                photos.titleView.setText(photos.windowTitle + " (" + count + ")");
            }
        } else if (photos.manageMode == 3333) {
            photos.titleView.setText("Stream a Photo (" + count + ")");
        } else {
            photos.titleView.setText("Select a Photo (" + count + ")");
        }
    }
}

/*
 * Handles a tap on an album grid cell by looking up the cell's grid position. When sourceType is 6
 * it opens BlogPhotoPlayer on that picture and passes along the whole picture list and album
 * details. Otherwise it returns the chosen entry's key and fields to the calling activity as its
 * result and closes the album. itemType chooses which index-aligned pair of lists supplies the
 * entry and its key: the ringtone lists, the video lists or the picture lists.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.object.BlogItemEntry;
import com.RalsaRio.util.AppLog;

final class BlogAlbumItemClick implements View.OnClickListener {
    final BlogAlbum album;

    BlogAlbumItemClick(BlogAlbum paramBlogAlbum) { super(); this.album = paramBlogAlbum; }

    @Override
    public final void onClick(View paramView) {
        try {
            Integer i = album.gridView.getPositionForView(paramView);
            Bundle localBundle = new Bundle();
            if (i != null) {
                localBundle.putString("type", album.itemType);
                if (album.sourceType == 6) {
                    // The same position indexes pictureIds, so that list must be in the same order
                    // as the grid's cells.
                    BlogItemEntry localBlogItemEntry = (BlogItemEntry)album.pictureIds.get(i);
                    Intent localIntent = new Intent(this.album, BlogPhotoPlayer.class);
                    localIntent.setFlags(131072);
                    Bundle localBundle2 = new Bundle();
                    AppLog.debug("FFM", "uid=" + this.album.userId + ", user_id=" + this.album.sourceUserId);
                    localBundle2.putInt("pos", i);
                    localBundle2.putString("windowTitle", this.album.defaultAlbumId);
                    localBundle2.putString("aid", this.album.albumId);
                    localBundle2.putString("user_id", this.album.sourceUserId);
                    localBundle2.putBoolean("public", this.album.isPrivate);
                    localBundle2.putString("uid", this.album.userId);
                    localBundle2.putString("hash_code", this.album.hashCode);
                    localBundle2.putString("bloghost", this.album.cachedTitle);
                    localBundle2.putString("type", this.album.itemType);
                    localBundle2.putInt("picture_num", this.album.pictureTotal);
                    localIntent.putExtras(localBundle2);
                    localIntent.putExtra("item", localBlogItemEntry);
                    // The full picture list goes with the intent so that the player can move
                    // between pictures starting from "pos".
                    localIntent.putParcelableArrayListExtra("sslist", this.album.pictureIds);
                    this.album.startActivity(localIntent);
                    // Returning here skips the finish call below, so the album stays open beneath
                    // the player.
                    return;
                } else {
                    BlogItemEntry localBlogItemEntry;
                    // "RT" selects the ringtone lists and "VD" the video lists. Any other
                    // itemType, including an unknown one, falls back to the picture lists.
                    if (this.album.itemType.equals("RT")) {
                        localBlogItemEntry = (BlogItemEntry)this.album.ringtoneIds.get(i);
                        localBundle.putString("key", (String)this.album.ringtoneList.get(i));
                    } else if (this.album.itemType.equals("VD")) {
                        localBlogItemEntry = (BlogItemEntry)this.album.videoIds.get(i);
                        localBundle.putString("key", (String)this.album.videoList.get(i));
                    } else {
                        localBlogItemEntry = (BlogItemEntry)this.album.pictureIds.get(i);
                        localBundle.putString("key", (String)this.album.pictureList.get(i));
                    }
                    // Detail keys are added only when showDetail is set and the field is non-null,
                    // so the receiver must treat each key as optional.
                    if (this.album.showDetail) {
                        if (localBlogItemEntry.imageUrl != null)
                            localBundle.putString("url", localBlogItemEntry.imageUrl);
                        if (localBlogItemEntry.fileName != null)
                            localBundle.putString("file", localBlogItemEntry.fileName);
                        if (localBlogItemEntry.size != null)
                            localBundle.putString("size", localBlogItemEntry.size);
                        if (localBlogItemEntry.name != null)
                            localBundle.putString("item_name", localBlogItemEntry.name);
                    }
                    if (localBlogItemEntry.thumbUrl != null)
                        localBundle.putString("thumb", localBlogItemEntry.thumbUrl);
                    Intent localIntent = new Intent();
                    localIntent.putExtras(localBundle);
                    // -1 is the value of Activity.RESULT_OK. The bundle already holds "type" from
                    // the earlier put, plus "key" and whichever optional fields were present.
                    this.album.setResult(-1, localIntent);
                }
            }
            // Finishing after setResult is what delivers the result to the caller. Any exception
            // above, such as a position past the end of a list, jumps to the empty catch, so the
            // album stays open and no result is set.
            this.album.finish();
        } catch (Exception localException) {
        }
    }
}

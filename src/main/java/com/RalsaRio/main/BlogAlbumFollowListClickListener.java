/*
 * Opens the follow list for the album last picked in the owning BlogAlbum. On click it takes the
 * selected index and looks up the album id and name in two parallel lists. It stores both back
 * onto the BlogAlbum and starts FFMFollowList, passing those values together with the user id and
 * name in a bundle.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.util.AppLog;

final class BlogAlbumFollowListClickListener implements View.OnClickListener
{
  BlogAlbumFollowListClickListener(final BlogAlbum pAlbum)
  {
    blogAlbum = pAlbum;
  }

  @Override
  final public void onClick(final View v)
  {
    AppLog.debug("FFM", "last selection was=" + blogAlbum.selectedAlbumIndex);
    // Both parallel lists must reach the index; an index past the end of either list skips the
    // launch entirely.
    if(blogAlbum.albumIds.size() > blogAlbum.selectedAlbumIndex && blogAlbum.albumNames.size() > blogAlbum.selectedAlbumIndex)
    {
	    blogAlbum.albumId =  (String) blogAlbum.albumIds.get(blogAlbum.selectedAlbumIndex);
	    blogAlbum.defaultAlbumId =  (String) blogAlbum.albumNames.get(blogAlbum.selectedAlbumIndex);
	    
	    // A null entry in either list also stops the launch.
	    if(blogAlbum.albumId != null && blogAlbum.defaultAlbumId != null)
	    {	    
		    final Intent ffmFollowList = new Intent(blogAlbum.context, FFMFollowList.class);
		    // REORDER_TO_FRONT brings a running FFMFollowList forward instead of stacking another
		    // instance.
		    ffmFollowList.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    
		    final Bundle data = new Bundle();
		    AppLog.debug("FFM", "calling followlist type=8");
		    data.putInt("type", 8);
		    data.putString("item_id", blogAlbum.albumId);
		    data.putString("item_uid", blogAlbum.userId);
		    data.putString("key", blogAlbum.defaultAlbumId);
		    data.putString("libname", blogAlbum.userName);
		    ffmFollowList.putExtras(data);
		    blogAlbum.startActivity(ffmFollowList);
	    }
	  }
  }
  
  private final BlogAlbum blogAlbum;
}

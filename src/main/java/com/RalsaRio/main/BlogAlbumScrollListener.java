/*
 * Fetches thumbnails for the BlogAlbum grid only once scrolling stops. A fling sets the album's
 * loading flag. The idle state clears that flag and shows the visible range. Unless the item type
 * is "RT", it then requests uncached thumbnails for the picture list (type "SS") or otherwise the
 * video list.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.AbsListView;

import com.RalsaRio.object.BlogItemEntry;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

final class BlogAlbumScrollListener implements AbsListView.OnScrollListener
{
  
  BlogAlbumScrollListener(final BlogAlbum pAlbum)
  {
    blogAlbum = pAlbum;
  }
  
  
  /**
   * Deliberately empty, so no thumbnails are fetched for cells that fly past during a fling.
   */
  final public void onScroll(final AbsListView view,
          final int firstVisibleItem, final int visibleItemCount,
          final int totalItemCount)
  {
    
  }
  
  final public void onScrollStateChanged(final AbsListView view, final int scrollState)
  {
    if (scrollState == SCROLL_STATE_IDLE)
    {
      blogAlbum.loading = false;
      AppLog.verbose("scroll view","IDLE");
      
      final int firstVisiblePosition = blogAlbum.gridView.getFirstVisiblePosition();
      final int lastVisiblePosition = blogAlbum.gridView.getLastVisiblePosition();
      BlogAlbum.showVisibleRange(blogAlbum, firstVisiblePosition, lastVisiblePosition);
     
      if(!blogAlbum.itemType.equals("RT")){
      ArrayList<?> idList;
      if(blogAlbum.itemType.equals("SS"))
    	  idList = blogAlbum.pictureIds;
      else
    	  idList = blogAlbum.videoIds;
      
      
      // The loop runs three past the last visible position, but getChildAt returns null past the
      // existing children, so those cells are skipped; e.g. first 10, last 15 checks i up to 18
      // with child indexes 0 to 8.
      for (int i = firstVisiblePosition; i <= lastVisiblePosition + 3; i++)
      {
        if((i < idList.size()))
        {
	        // Grid children are indexed from the first visible cell, hence the subtraction.
	        final View v = blogAlbum.gridView.getChildAt(i - firstVisiblePosition);
	        final ClickableImage image = v != null ? (ClickableImage)v.findViewById(R.id.albumImage) : null;
	        if (image != null)
	        {
	          BlogItemEntry entry = (BlogItemEntry) idList.get(i);
	          if (entry != null)
	          {
	        	  // Only uncached URLs are requested, passing the same URL twice plus the list
	        	  // position.
	        	  if(!ImageCache.isCached(entry.imageUrl))
	        		  BlogAlbum.requestThumbnail(blogAlbum, entry.imageUrl,entry.imageUrl, i);
	          }
	        }
	     }
      }
      
      }
    }
    else if (scrollState == SCROLL_STATE_FLING)
    {
      blogAlbum.loading = true;
    }
    
  }
  
  private final BlogAlbum blogAlbum;
}

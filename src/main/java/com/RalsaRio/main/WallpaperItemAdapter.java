/*
 * Builds grid cells for a WallpaperList, binding each thumbnail through ImageCache and the list's
 * photo click listener. When the cell at startIndex minus one is shown and fewer than totalCount
 * items are loaded, a LibraryPageTask fetches the next page, with fetchingLayout6's visibility
 * guarding against starting another while it shows.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

final class WallpaperItemAdapter extends ArrayAdapter{
	final WallpaperList wallpapers;

	private WallpaperItemAdapter(WallpaperList wallpapers,Context context,ArrayList list){
		super(context,R.layout.album_picture,list);
		this.wallpapers=wallpapers;
	}
	WallpaperItemAdapter(WallpaperList wallpapers,Context context,ArrayList list,byte unused){
		this(wallpapers,context,list);
	}
	@Override
	public final View getView(int position,View convertView,ViewGroup parent){
		BlogItem item=null;
		ClickableImage image=null;
		try{
			if(convertView==null){
				convertView=this.wallpapers.getLayoutInflater().inflate(R.layout.blog_item,null);
				// Same sizing as the album grid: 103 by 86 density units, rounded to the nearest
				// pixel.
				int w=(int)(ImageCache.density*103.0F+0.5F);
				int h=(int)(ImageCache.density*86.0F+0.5F);
				convertView.setLayoutParams(new AbsListView.LayoutParams(w,h));
			}
			// Positions past the loaded items, and null items, return the view unbound and without
			// a new click listener, so a recycled view keeps its old image and listener.
			if(position<this.wallpapers.items.size()){
				item=(BlogItem)this.wallpapers.items.get(position);
				if(item==null){return convertView;}
				image=(ClickableImage)convertView.findViewById(R.id.albumImage);
				ImageCache.displayImage(item.thumbUrl,image,4,R.drawable.place_holder,Integer.valueOf(position),null,false,this.wallpapers.imageRadiusPx,this.wallpapers.imageHeightPx);
				// Thumbnails are queued directly only when hasMorePages is false and the image
				// isn't cached.
				if(!this.wallpapers.hasMorePages){
					if(!ImageCache.isCached(item.thumbUrl)){
						this.wallpapers.queueImageLoad(item.thumbUrl,position);
					}
				}
				// last loaded item is shown: fetch the next page
				if(position+1==this.wallpapers.startIndex){
					if(this.wallpapers.startIndex<this.wallpapers.totalCount && this.wallpapers.fetchingLayout6.getVisibility()==View.GONE){
						RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(-1,-2);
						p.addRule(12,-1);
						this.wallpapers.fetchingLayout6.setLayoutParams(p);
						this.wallpapers.fetchingLayout6.setVisibility(View.VISIBLE);
						AnimationDrawable animation=(AnimationDrawable)this.wallpapers.fetchWheel.getDrawable();animation.start();
						try{
							new LibraryPageTask(this.wallpapers,(byte)0).execute(new String[0]);
						}
						catch(ClassCastException e){}
						catch(Exception e){
							AppLog.verbose("itemlist downloader exception",e.toString());
						}
					}
				}
				convertView.setOnClickListener(this.wallpapers.photoListener); 
			}
		}
		catch(Exception e){}
		// Any exception is swallowed, returning the view in whatever state binding reached.
		return convertView;
	}
}

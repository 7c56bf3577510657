/*
 * Builds the picture grid cells for a BlogAlbum from the album's pictureIds and pictureList, which
 * AlbumDownloadTask fills. Each cell gets its thumbnail through ImageCache and the album's click
 * listener. Showing the last loaded cell starts an AlbumDownloadTask for the next page while fewer
 * than pictureTotal entries are loaded.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.RalsaRio.object.BlogItemEntry;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

public final class AlbumAdapter2 extends ArrayAdapter{
	final BlogAlbum album;

	public AlbumAdapter2(BlogAlbum album,Context context,ArrayList list) {
		super(context,R.layout.album_picture,list);
		this.album=album;
	}
	@Override
	public final View getView(int position,View convertView,ViewGroup parent){
		ClickableImage image=null;
		BlogItemEntry entry=null;
		if(convertView==null){
			convertView=this.album.getLayoutInflater().inflate(R.layout.blog_item,null);
			// Cell size converts 103 by 86 density units to pixels, rounding to nearest by adding
			// 0.5 before truncating: at density 1.5 this gives 155 by 129.
			int imageWidth=(int)(103*ImageCache.density+0.5f);
			int imageHeight=(int)(86*ImageCache.density + 0.5f);
			convertView.setLayoutParams(new AbsListView.LayoutParams(imageWidth,imageHeight));
		}
		image=(ClickableImage)convertView.findViewById(R.id.albumImage);
		ArrayList<String> il=album.pictureList;
		ArrayList<BlogItemEntry> ie=album.pictureIds;
		Integer num=album.pictureTotal;
		image.setVisibility(View.GONE);
		// position indexes pictureIds while the end check uses pictureList; the download task adds
		// to both together, so their sizes match.
		entry=(BlogItemEntry)ie.get(position);
		ImageCache.displayImage(((BlogItemEntry)ie.get(position)).thumbUrl,image,4,R.drawable.place_holder,Integer.valueOf(position),null,false,album.thumbWidth,album.thumbHeight);
		if(!this.album.loading){
			if(!ImageCache.isCached(entry.thumbUrl)){
				BlogAlbum.requestThumbnail(album, ((BlogItemEntry)ie.get(position)).thumbUrl,entry.thumbUrl,position);
			}
		}
		// last loaded item is shown: fetch the next page
		if(position+1==il.size()){
			// A visible fetchingLayout2 marks a page fetch in progress, so showing the last cell
			// again doesn't start a second task; the task hides it after handling a response.
			if(il.size()<num && this.album.fetchingLayout2.getVisibility()==View.GONE){
				RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(-1,-2);
				p.addRule(12,-1);
				this.album.fetchingLayout2.setLayoutParams(p);
				this.album.fetchingLayout2.setVisibility(View.VISIBLE);
				AnimationDrawable animation=(AnimationDrawable)this.album.fetchWheel.getDrawable();animation.start();
				try{
					new AlbumDownloadTask(this.album,(byte)0).execute(new String[]{this.album.itemType});
				}
				catch(ClassCastException e){}
				catch(Exception e){
					AppLog.verbose("album downloader exception",e.toString());
				}
			}
		}
		convertView.setOnClickListener(this.album.itemClickListener); 
		return convertView;
	}
}

package com.RalsaRio.main;

/**
 * Passes the grid's visible position range to showVisibleRange.
 */
final class VisibleRangeRunnable implements Runnable{
	final BlogAlbum album;

	VisibleRangeRunnable(BlogAlbum album){
		this.album=album;
	}
	@Override
	public final void run(){
		int i=this.album.gridView.getFirstVisiblePosition();
		int j=this.album.gridView.getLastVisiblePosition();
		BlogAlbum.showVisibleRange(album,i,j);
	}
}

package com.RalsaRio.main;

/**
 * Runs on the grid after new entries arrive and passes its visible range to showVisibleRange.
 */
final class DownloadRefreshRunnable implements Runnable{
	final AlbumDownloadTask task;

	DownloadRefreshRunnable(AlbumDownloadTask task){
		this.task=task;
	}
	@Override
	public final void run(){
		int i=this.task.album.gridView.getFirstVisiblePosition();
		int j=this.task.album.gridView.getLastVisiblePosition();
		BlogAlbum.showVisibleRange(task.album,i,j);
	}
}

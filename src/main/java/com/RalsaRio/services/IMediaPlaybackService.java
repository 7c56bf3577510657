/*
 * Declares the playback operations a media service offers across a Binder; MediaPlaybackStub reads
 * each incoming call and invokes the matching method here, each method having its own transaction
 * code.
 */
package com.RalsaRio.services;

import android.os.IInterface;

/**
 * Declare the interface to exchange data between
 * service and activities
 *
 */
public interface IMediaPlaybackService extends IInterface
{
	public void openFile(String path);
    public void openQueue(long[] list, int position);
    public void stop();
    public void pause();
    public void play();
    public void prev();
    public void next();
    public String getTrackName();
    public String getAlbumName();
    public long getAlbumId();
    public String getArtistName();
    public long getArtistId();
    public void enqueue(String path, boolean next);
    public long[] getQueue();
    public void moveQueueItem(int index1, int index2);
    public String getPath();
    public long getTrackId();
    public long getDuration();
    public long getPosition();
    /**
     * Returns a position, which the stub sends back to the caller as a long.
     */
    public long seek(long pos);
    public boolean isPlaying();
    public void addToQueue(long[] list, int position);
    public void setQueuePosition(int index);
    public int getQueuePosition();
    public int getQueueIndex(long mediaid);
    public void setShuffleMode(int shufflemode);
    public int getShuffleMode();
    /**
     * Returns how many tracks were removed, which the stub writes back as an int.
     */
    public int removeTracks(int first, int last);
    public void setRepeatMode(int repeatmode);
    public int getRepeatMode();
    public int getAudioSessionId();
    
}

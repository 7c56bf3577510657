package com.RalsaRio.services;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Random;

/**
 * Plays a queue of audio paths (media-store ids become content URIs) with one player. Bound
 * clients drive it through MediaPlaybackStub; PlaybackHandler takes the player's messages:
 * 1 track ended, 2 release the wake lock, 3 player error, 4 fade the volume in.
 */
public class MediaPlaybackService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

	public static final String PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
	public static final String META_CHANGED = "com.android.music.metachanged";
	public static final String QUEUE_CHANGED = "com.android.music.queuechanged";

	/**
	 * 0: none, 1: a finished track is rewound, 2: the queue wraps around.
	 */
	int repeatMode = 0;
	int shuffleMode = 0;
	/**
	 * Set when a track ends: whether the queue has a track after it.
	 */
	boolean hasNextTrack;
	/**
	 * True while playback is meant to go on: play sets it, pause and stop clear it. A lost audio
	 * focus pauses the player but keeps it, so regaining focus fades back in.
	 */
	boolean fadeEnabled;
	MultiPlayer multiPlayer;
	final PlaybackHandler playbackHandler = new PlaybackHandler(this);
	PowerManager.WakeLock wakeLock;
	final ArrayList<String> queue = new ArrayList<String>();
	int queuePos = -1;
	String path;
	boolean prepared;
	final Random random = new Random();
	final ServiceStub binder = new ServiceStub();

	static final class MultiPlayer extends MediaPlayer {
		public void setVolume(float volume) {
			setVolume(volume, volume);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		multiPlayer = new MultiPlayer();
		multiPlayer.setOnCompletionListener(this);
		multiPlayer.setOnErrorListener(this);
		wakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		wakeLock.setReferenceCounted(false);
	}

	@Override
	public void onDestroy() {
		playbackHandler.removeCallbacksAndMessages(null);
		((AudioManager)getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
		multiPlayer.release();
		wakeLock.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void onCompletion(MediaPlayer mp) {
		hasNextTrack = repeatMode == 2 || queuePos + 1 < queue.size();
		// Keeps the device awake until the next track is under way.
		wakeLock.acquire(30000);
		playbackHandler.sendEmptyMessage(1);
		playbackHandler.sendEmptyMessage(2);
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		prepared = false;
		playbackHandler.sendEmptyMessage(3);
		return true;
	}

	public void onAudioFocusChange(int change) {
		if (change == AudioManager.AUDIOFOCUS_GAIN) {
			if (fadeEnabled && !isFading())
				playbackHandler.sendEmptyMessage(4);
		} else if (isFading()) {
			multiPlayer.pause();
			notifyChange(PLAYSTATE_CHANGED);
		}
	}

	/**
	 * True while the player sounds, so a fade-in under way raises the volume instead of starting.
	 */
	boolean isFading() {
		return prepared && multiPlayer.isPlaying();
	}

	boolean open(String p) {
		playbackHandler.removeMessages(4);
		multiPlayer.reset();
		path = p;
		try {
			multiPlayer.setDataSource(this, Uri.parse(p));
			multiPlayer.prepare();
			multiPlayer.setVolume(1.0f);
			prepared = true;
		} catch (Exception e) {
			prepared = false;
		}
		notifyChange(META_CHANGED);
		return prepared;
	}

	void play() {
		if (!prepared && !open(path))
			return;
		((AudioManager)getSystemService(AUDIO_SERVICE)).requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		multiPlayer.start();
		fadeEnabled = true;
		notifyChange(PLAYSTATE_CHANGED);
	}

	void pause() {
		playbackHandler.removeMessages(4);
		if (isFading())
			multiPlayer.pause();
		fadeEnabled = false;
		notifyChange(PLAYSTATE_CHANGED);
	}

	void stopPlayback() {
		playbackHandler.removeMessages(4);
		multiPlayer.reset();
		prepared = false;
		fadeEnabled = false;
		notifyChange(PLAYSTATE_CHANGED);
	}

	/**
	 * The queue has ended, so playback is no longer meant to go on.
	 */
	void canReset() {
		fadeEnabled = false;
	}

	/**
	 * Returns the position reached, clamped to the track.
	 */
	long seek(long pos) {
		if (!prepared)
			return -1;
		pos = Math.max(0, Math.min(pos, multiPlayer.getDuration()));
		multiPlayer.seekTo((int)pos);
		return pos;
	}

	void setPos(int index) {
		queuePos = index;
		if (open(queue.get(index)))
			play();
	}

	/**
	 * Past the last track the queue wraps when forced or in repeat mode 2, otherwise playback stops.
	 */
	void gotoNext(boolean force) {
		if (queue.isEmpty())
			return;
		int next = shuffleMode != 0 ? random.nextInt(queue.size()) : queuePos + 1;
		if (next >= queue.size()) {
			if (!force && repeatMode != 2) {
				stopPlayback();
				return;
			}
			next = 0;
		}
		setPos(next);
	}

	void notifyChange(String what) {
		Intent intent = new Intent(what);
		intent.putExtra("id", binder.getTrackId());
		intent.putExtra("path", path);
		intent.putExtra("playing", isFading());
		sendBroadcast(intent);
	}

	static long idOf(String p) {
		try {
			return ContentUris.parseId(Uri.parse(p));
		} catch (Exception e) {
			return -1;
		}
	}

	static String pathOf(long id) {
		return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();
	}

	/**
	 * A media-store column of the current track, looked up by URI or by file path; null if unknown.
	 */
	String meta(String column) {
		Cursor c = null;
		try {
			boolean content = path.startsWith("content:");
			c = getContentResolver().query(content ? Uri.parse(path) : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { column }, content ? null : MediaStore.Audio.Media.DATA + "=?",
					content ? null : new String[] { path }, null);
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null)
				c.close();
		}
	}

	long metaId(String column) {
		String id = meta(column);
		return id == null ? -1 : Long.parseLong(id);
	}

	final class ServiceStub extends MediaPlaybackStub {
		public void openFile(String path) { open(path); }
		public void openQueue(long[] list, int position) {
			queue.clear();
			addToQueue(list, 0);
			queuePos = position;
			open(queue.get(position));
		}
		public void stop() { stopPlayback(); }
		public void pause() { MediaPlaybackService.this.pause(); }
		public void play() { MediaPlaybackService.this.play(); }
		public void prev() {
			if (!queue.isEmpty())
				setPos(queuePos > 0 ? queuePos - 1 : queue.size() - 1);
		}
		public void next() { gotoNext(false); }
		public String getTrackName() { return meta(MediaStore.Audio.Media.TITLE); }
		public String getAlbumName() { return meta(MediaStore.Audio.Media.ALBUM); }
		public long getAlbumId() { return metaId(MediaStore.Audio.Media.ALBUM_ID); }
		public String getArtistName() { return meta(MediaStore.Audio.Media.ARTIST); }
		public long getArtistId() { return metaId(MediaStore.Audio.Media.ARTIST_ID); }
		public void enqueue(String path, boolean next) {
			queue.add(next ? queuePos + 1 : queue.size(), path);
			notifyChange(QUEUE_CHANGED);
		}
		public long[] getQueue() {
			long[] list = new long[queue.size()];
			for (int i = 0; i < list.length; i++)
				list[i] = idOf(queue.get(i));
			return list;
		}
		public void moveQueueItem(int from, int to) {
			queue.add(to, queue.remove(from));
			if (queuePos == from)
				queuePos = to;
			else if (from < queuePos && to >= queuePos)
				queuePos--;
			else if (from > queuePos && to <= queuePos)
				queuePos++;
			notifyChange(QUEUE_CHANGED);
		}
		public String getPath() { return path; }
		public long getTrackId() { return idOf(path); }
		public long getDuration() { return prepared ? multiPlayer.getDuration() : -1; }
		public long getPosition() { return prepared ? multiPlayer.getCurrentPosition() : -1; }
		public long seek(long pos) { return MediaPlaybackService.this.seek(pos); }
		public boolean isPlaying() { return isFading(); }
		public void addToQueue(long[] list, int position) {
			if (position < 0 || position > queue.size())
				position = queue.size();
			for (int i = 0; i < list.length; i++)
				queue.add(position + i, pathOf(list[i]));
			notifyChange(QUEUE_CHANGED);
		}
		public void setQueuePosition(int index) { setPos(index); }
		public int getQueuePosition() { return queuePos; }
		public int getQueueIndex(long mediaid) {
			for (int i = 0; i < queue.size(); i++)
				if (idOf(queue.get(i)) == mediaid)
					return i;
			return -1;
		}
		public void setShuffleMode(int shufflemode) { shuffleMode = shufflemode; }
		public int getShuffleMode() { return shuffleMode; }
		/**
		 * Removing the current track stops it and opens the one now at its place.
		 */
		public int removeTracks(int first, int last) {
			int n = last - first + 1;
			queue.subList(first, last + 1).clear();
			if (queuePos > last) {
				queuePos -= n;
			} else if (queuePos >= first) {
				queuePos = Math.min(first, queue.size() - 1);
				stopPlayback();
				if (queuePos >= 0)
					open(queue.get(queuePos));
			}
			notifyChange(QUEUE_CHANGED);
			return n;
		}
		public void setRepeatMode(int repeatmode) { repeatMode = repeatmode; }
		public int getRepeatMode() { return repeatMode; }
		public int getAudioSessionId() { return multiPlayer.getAudioSessionId(); }
	}
}

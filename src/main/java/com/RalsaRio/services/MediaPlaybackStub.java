/*
 * Receives Binder transactions for the media playback interface and turns each into a call on
 * IMediaPlaybackService, which a subclass implements. For every call code it checks the interface
 * token, reads the arguments from data in the order the proxy wrote them, calls the method, then
 * writes the no-exception header followed by any result. The constants at the end number the 31
 * operations consecutively from IBinder.FIRST_CALL_TRANSACTION, and a proxy must use the same
 * numbers and argument order. Codes not listed fall through to Binder's own handling.
 */
package com.RalsaRio.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MediaPlaybackStub extends Binder	implements IMediaPlaybackService{

	/**
	 * Sent as the interface token and returned for INTERFACE_TRANSACTION; it must match the string
	 * the proxy writes, or enforceInterface throws SecurityException.
	 */
	private static final String DESCRIPTOR = "com.RalsaRio.services.IMediaPlaybackService";

	public MediaPlaybackStub()
    {
        // Registers this object under DESCRIPTOR so queryLocalInterface finds it and in-process
        // callers reach the methods directly, without a Parcel round trip.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns this binder.
     */
    @Override
    public IBinder asBinder()
    {
        // The stub is its own binder, so the same object serves local and remote callers.
        return this;
    }

    /**
     * Performs the requested service on behalf of the proxy.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	throws RemoteException{
    	// Remote calls arrive on a Binder thread, so the methods invoked below run off the main
    	// thread for remote callers.
    	switch(code){

    	case INTERFACE_TRANSACTION:
    	{
    		// Answers the standard descriptor query without a token check, since the caller is
    		// asking which interface this is.
    		reply.writeString(DESCRIPTOR);
    		return true;
    	}

    	case OPEN_FILE_TRANSACTION:
    	{
    		// Every call code first reads and checks the token the proxy wrote with
    		// writeInterfaceToken; a mismatch throws before any argument is read.
    		data.enforceInterface(DESCRIPTOR);
    		// The path is null when the sender wrote a null string.
    		String path = data.readString();
    		openFile(path);
    		reply.writeNoException();
    		return true;
    	}

    	case ENQUEUE_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		String path = data.readString();
    		// Booleans travel as ints, and any non-zero value means true.
    		boolean next = data.readInt()!=0;
    		enqueue(path, next);
    		reply.writeNoException();
    		return true;
    	}

    	case OPEN_QUEUE_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
            // createLongArray reads a length and then that many longs; a negative length, written
            // for a null array, yields null.
            long[] list = data.createLongArray();
            int position = data.readInt();
            openQueue(list, position);
            reply.writeNoException();
            return true;
    	}

    	case GET_QUEUE_POSITION_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		int pos = getQueuePosition();
    		reply.writeNoException();
    		// writeNoException comes before the result, because the proxy reads the exception
    		// header first and then the value.
    		reply.writeInt(pos);
    		return true;
    	}

    	case SET_QUEUE_POSITION_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		int index = data.readInt();
    		setQueuePosition(index);
    		reply.writeNoException();
    		return true;
    	}

    	case GET_QUEUE_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		long[] qlist = getQueue();
    		reply.writeNoException();
    		// A null queue is written with length -1, which the reader's createLongArray turns
    		// back into null.
    		reply.writeLongArray(qlist);
    		return true;
    	}

    	case GET_AUDIO_ID_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		// The GET_AUDIO_ID code is answered by getTrackId.
    		long id = getTrackId();
    		reply.writeNoException();
    		reply.writeLong(id);
    		return true;
    	}

    	case ADD_TO_QUEUE_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		long[] list = data.createLongArray();
    		// The second int, read as action, is passed as addToQueue's position argument.
    		int action = data.readInt();
    		addToQueue(list, action);
    		reply.writeNoException();
    		return true;
    	}

    	case IS_PLAYING_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		boolean b = isPlaying();
    		reply.writeNoException();
    		// Written as 1 or 0 to match how booleans are read back.
    		reply.writeInt(b ? 1 : 0);
    		return true;
    	}

    	case SET_SHUFFLE_MODE_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		int shufflemode = data.readInt();
    		setShuffleMode(shufflemode);
    		reply.writeNoException();
    		return true;
    	}

    	case GET_SHUFFLE_MODE_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		int shuffle = getShuffleMode();
    		reply.writeNoException();
    		reply.writeInt(shuffle);
    		return true;
    	}

    	case REMOVE_TRACKS_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		// first and last are read in that order, so the proxy must write them the same way;
    		// the reply carries the count removeTracks returns.
    		int first = data.readInt();
    		int last = data.readInt();
    		int numremoved = removeTracks(first, last);
    		reply.writeNoException();
    		reply.writeInt(numremoved);
    		return true;
    	}

    	case GET_QUEUE_INDEX_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		// The id arrives as a long, and the reply carries the int index getQueueIndex returns.
    		long mediaid = data.readLong();
    		int index = getQueueIndex(mediaid);
    		reply.writeNoException();
    		reply.writeInt(index);
    		return true;
    	}
    	
    	case GET_REPEAT_MODE_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		int repeatMode = getRepeatMode();
    		reply.writeNoException();
    		reply.writeInt(repeatMode);
    		return true;
    	}

    	case SET_REPEAT_MODE_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		int repeatMode = data.readInt();
    		setRepeatMode(repeatMode);
    		reply.writeNoException();
    		return true;
    	}

    	case MOVE_QUEUE_ITEM_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		// Reads the source index, then the destination index, and passes them to moveQueueItem
    		// in that order.
    		int from = data.readInt();
    		int to = data.readInt();
    		moveQueueItem(from, to);
    		reply.writeNoException();
    		return true;
    	}
    	case GET_PATH_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		String path = getPath();
    		reply.writeNoException();
    		reply.writeString(path);
    		return true;
    	}
    	case GET_ALBUM_NAME_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		String name = getAlbumName();
    		reply.writeNoException();
    		reply.writeString(name);
    		return true;
    	}
    	case GET_ALBUM_ID_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		long id = getAlbumId();
    		reply.writeNoException();
    		reply.writeLong(id);
    		return true;
    	}

    	case GET_ARTIST_NAME_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		String name = getArtistName();
    		reply.writeNoException();
    		reply.writeString(name);
    		return true;
    	}

    	case GET_ARTIST_ID_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		long id = getArtistId();
    		reply.writeNoException();
    		reply.writeLong(id);
    		return true;
    	}

    	case GET_TRACK_NAME_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		String name = getTrackName();
    		reply.writeNoException();
    		reply.writeString(name);
    		return true;
    	}

    	case GET_DURATION_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		long duration = getDuration();
    		reply.writeNoException();
    		reply.writeLong(duration);
    		return true;
    	}

    	case GET_POSITION_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		long pos = getPosition();
    		reply.writeNoException();
    		reply.writeLong(pos);
    		return true;
    	}

    	case SEEK_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		long position = data.readLong();
    		// Replies with whatever position seek returns rather than echoing the requested one.
    		long pos = seek(position);
    		reply.writeNoException();
    		reply.writeLong(pos);
    		return true;
    	}
    	
    	case GET_AUDIO_SESSION_ID_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		int sessionId = getAudioSessionId();
    		reply.writeNoException();
    		reply.writeInt(sessionId);
    		return true;
    	}

    	case STOP_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		// Commands without a result reply with only the no-exception header.
    		stop();
    		reply.writeNoException();
    		return true;
    	}

    	case PLAY_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		play();
    		reply.writeNoException();
    		return true;
    	}

    	case PAUSE_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		pause();
    		reply.writeNoException();
    		return true;
    	}

    	case PREV_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		prev();
    		reply.writeNoException();
    		return true;
    	}

    	case NEXT_TRANSACTION:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		next();
    		reply.writeNoException();
    		return true;
    	}
    	}
    	// Unknown codes go to Binder.onTransact, which handles the framework's own codes and
    	// returns false for the rest.
    	return super.onTransact(code, data, reply, flags);
    
    }
    
    /**
     * Values follow this declaration order, not the switch order: with FIRST_CALL_TRANSACTION
     * equal to 1, ENQUEUE is 1 and SEEK is 1 + 12 = 13. Changing any value breaks proxies built
     * with the old numbers.
     */
    static final int ENQUEUE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION;
    static final int OPEN_FILE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int OPEN_QUEUE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int GET_QUEUE_POSITION_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int IS_PLAYING_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int PAUSE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int PLAY_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int PREV_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 7;
    static final int NEXT_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 8;
    static final int STOP_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 9;
    static final int GET_POSITION_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 10;
    static final int GET_DURATION_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 11;
    static final int SEEK_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 12;
    static final int GET_TRACK_NAME_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 13;
    static final int GET_ARTIST_NAME_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 14;
    static final int GET_AUDIO_ID_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 15;
    static final int GET_ALBUM_NAME_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 16;
    static final int GET_ALBUM_ID_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 17;
    static final int ADD_TO_QUEUE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 18;
    static final int GET_QUEUE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 19;
    static final int MOVE_QUEUE_ITEM_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 20;
    static final int SET_REPEAT_MODE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 21;
    static final int GET_PATH_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 22;
    static final int GET_ARTIST_ID_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 23;
    static final int SET_SHUFFLE_MODE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 24;
    static final int GET_REPEAT_MODE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 25;
    static final int REMOVE_TRACKS_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 26;
    static final int GET_QUEUE_INDEX_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 27;
    static final int SET_QUEUE_POSITION_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 28;
    static final int GET_SHUFFLE_MODE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 29;
    /**
     * The highest code, 31, belongs to getAudioSessionId.
     */
    static final int GET_AUDIO_SESSION_ID_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 30;
}

/*
 * Tracks decode state per thread so one thread can stop another's thumbnail or file decoding. Each
 * calling thread gets a ThreadDecodeState in a WeakHashMap keyed by Thread. getThumbnail and
 * decodeFile check that state and mark their work, cancelDecode marks the thread CANCEL and waits
 * for a running thumbnail request to end, and allowDecode lets the thread decode again. Map access
 * goes through methods synchronized on the single instance, while the decoding flag is guarded by
 * the state object's own monitor.
 */
package com.RalsaRio.library;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileDescriptor;
import java.util.WeakHashMap;

public final class BitmapManager {

    /**
     * Weak keys let the entry of a finished Thread be dropped without explicit removal.
     */
    private final WeakHashMap threadStates = new WeakHashMap();
    private static BitmapManager instance = null;

    private BitmapManager() {
    }

    public static synchronized BitmapManager getInstance() {
        BitmapManager manager;
        synchronized (BitmapManager.class) {
            if (instance == null) {
                instance = new BitmapManager();
            }
            manager = instance;
        }
        return manager;
    }

    private synchronized void setOptions(Thread thread, BitmapFactory.Options options) {
        getState(thread).options = options;
    }

    /**
     * Creates the entry on first use, so callers after this never see a missing entry for that
     * thread.
     */
    private synchronized ThreadDecodeState getState(Thread thread) {
        ThreadDecodeState state;
        state = (ThreadDecodeState) this.threadStates.get(thread);
        if (state == null) {
            state = new ThreadDecodeState((byte) 0);
            this.threadStates.put(thread, state);
        }
        return state;
    }

    /**
     * Relies on setOptions having created the entry for this thread first.
     */
    private synchronized void clearOptions(Thread thread) {
        ((ThreadDecodeState) this.threadStates.get(thread)).options = null;
    }

    private synchronized boolean canDecode(Thread thread) {
        ThreadDecodeState threadDecodeState;

        threadDecodeState = (ThreadDecodeState) this.threadStates.get(thread);
        // A thread with no entry yet may decode.
        return threadDecodeState == null ? true : threadDecodeState.state != State.CANCEL;
    }

    public final Bitmap getThumbnail(ContentResolver contentResolver, long id, boolean isVideo) {
        Bitmap bitmap = null;
        Thread currentThread = Thread.currentThread();
        ThreadDecodeState state = getState(currentThread);
        if (!canDecode(currentThread)) {
            Log.d("BitmapManager", "Thread " + currentThread + " is not allowed to decode.");
        } else {
            try {
                // Only the state's monitor is taken around the flag, not the manager's, because
                // cancelDecode holds the manager monitor while it waits on this state; the worker
                // can still clear the flag and notify.
                synchronized (state) {
                    state.decoding = true;
                }
                if (isVideo) {
                    // The thread id is passed as the group id, which cancelThumbnailRequest in
                    // cancelDecode uses to target this thread's requests; kind 3 is MICRO_KIND.
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, currentThread.getId(), 3, null);
                } else {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, currentThread.getId(), 3, null);
                }
                synchronized (state) {
                    state.decoding = false;
                    state.notifyAll();
                }
            } catch (Throwable th) {
                // The flag is reset and waiters woken on failure too, so the loop in cancelDecode
                // ends; the error then goes to the caller.
                synchronized (state) {
                    state.decoding = false;
                    state.notifyAll();
                }
                throw th;
            }
        }
        return bitmap;
    }

    public final synchronized void cancelDecode(Thread thread, ContentResolver cr) {
        ThreadDecodeState dec = getState(thread);
        dec.state = State.CANCEL;
        if (dec.options != null) {
            dec.options.requestCancelDecode();
        }
        notifyAll();
        try {
            synchronized (dec) {
                // Cancels both image and video requests again every 200 ms until the decoding
                // thread clears the flag; an interrupt ends the wait early and silently.
                while (dec.decoding) {
                    MediaStore.Images.Thumbnails.cancelThumbnailRequest(cr, -1L, thread.getId());
                    MediaStore.Video.Thumbnails.cancelThumbnailRequest(cr, -1L, thread.getId());
                    dec.wait(200);
                }
            }
        } catch (InterruptedException e) {
        }
    }

    public final Bitmap decodeFile(FileDescriptor fileDescriptor, BitmapFactory.Options options) {
        Bitmap bitmap;
        if (options.mCancel) {
            return null;
        }
        Thread thread = Thread.currentThread();
        if (canDecode(thread)) {
            // Registers the options so that cancelDecode on another thread can call
            // requestCancelDecode while BitmapFactory is decoding; they are cleared afterwards.
            setOptions(thread, options);
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            clearOptions(thread);
        } else {
            Log.d("BitmapManager", "Thread " + thread + " is not allowed to decode.");
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Lifts a CANCEL for that thread.
     */
    public final synchronized void allowDecode(Thread thread) {
        getState(thread).state = State.ALLOW;
    }

}

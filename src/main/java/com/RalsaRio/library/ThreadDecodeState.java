package com.RalsaRio.library;

import android.graphics.BitmapFactory;

/**
 * BitmapManager's record for one thread: its decode permission, the Options of a running file
 * decode, and whether a thumbnail request is running.
 */
final class ThreadDecodeState {
    BitmapFactory.Options options;
    State state;
    boolean decoding;

    ThreadDecodeState(byte unused) {
    }
}

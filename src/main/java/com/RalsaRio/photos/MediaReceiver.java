/*
 * Broadcast receiver that forwards every received intent, with its picker, to
 * GalleryPicker.onMediaIntent; the context argument is not used.
 */
package com.RalsaRio.photos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaReceiver extends BroadcastReceiver {
    final GalleryPicker picker;
    MediaReceiver(GalleryPicker picker) { this.picker = picker; }

    public final void onReceive(Context context, Intent intent) {
        GalleryPicker.onMediaIntent(picker, intent);
    }
}

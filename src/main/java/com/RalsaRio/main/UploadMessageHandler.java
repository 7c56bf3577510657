/*
 * Handler that takes a message carrying text in obj, stores the text as the activity's albumName
 * and starts an UploadInfoTask to reload albums. Messages with a null obj are ignored.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class UploadMessageHandler extends Handler {
    final UploadActivity activity;

    UploadMessageHandler(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        final CharSequence text = (CharSequence) message.obj;
        if (text != null) {
            activity.albumName = text.toString();
            new UploadInfoTask(activity, (byte) 0).execute(new String[]{""});
        }
    }
}

/*
 * Runs on the UI thread after playBack has returned: restores the playing item's label and speaker
 * icon if it has a text view, sets playState to -1 and sends the item's pending Message once.
 */
package com.RalsaRio.voice;

import com.RalsaRio.photos.R;

final class ShowRecordingRunnable implements
        Runnable {

    final ShowRecordingTask task;

    ShowRecordingRunnable(ShowRecordingTask showRecordingTask)
    {
        task = showRecordingTask;
    }

    @Override
    public final void run() {
        if (task.controller.playingItem.textView != null) {
            task.controller.playingItem.textView.setText(task.controller.playingItem.label);
            task.controller.playingItem.iconView.setImageResource(R.drawable.speaker_2);
        }
        task.controller.playState = -1;
        if (task.controller.playingItem.pendingMessage != null) {
            task.controller.playingItem.pendingMessage.sendToTarget();
            task.controller.playingItem.pendingMessage = null;
        }
    }

}

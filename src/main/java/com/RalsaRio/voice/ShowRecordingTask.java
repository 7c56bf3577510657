/*
 * Runs the recorder's playBack on a background thread, then after 100 ms runs
 * ShowRecordingRunnable to restore the item's view and notify. The post goes through the item's
 * textView when present, else through the recorder's anchorView.
 */
package com.RalsaRio.voice;

import android.os.AsyncTask;
import android.view.View;

public final class ShowRecordingTask extends AsyncTask<Object, Integer, Integer> {

    final VoiceRecorder controller;

    public ShowRecordingTask(VoiceRecorder recorder)
    {
        controller = recorder;
    }

    private Integer prepareRecording()
    {
        // The result is 0 on every path; errors from playBack are only printed.
        if (!VoiceRecorder.speexLoaded) return Integer.valueOf(0);
        try
        {
            controller.playBack();
            return Integer.valueOf(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return Integer.valueOf(0);
    }

    @Override
    protected final Integer doInBackground(Object[] params)
    {
        return prepareRecording();
    }

    @Override
    protected final void onPostExecute(Integer result)
    {
        if (VoiceRecorder.speexLoaded) {
            View view = controller.anchorView;
            if (controller.playingItem.textView != null) {
                view = controller.playingItem.textView;
            }
            // With neither view set the runnable never runs, so playState and the pending message
            // stay as they were.
            if (view != null)
                view.postDelayed(new ShowRecordingRunnable(this), 100L);
        }
    }
}

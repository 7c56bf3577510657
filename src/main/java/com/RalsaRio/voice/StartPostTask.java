/*
 * Runs the recorder's recordLoop in the background, then switches the UI to a posting state with a
 * spinning wheel and starts SendVoiceTask to finish the upload. The result of recordLoop is not
 * used on the UI side.
 */
package com.RalsaRio.voice;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class StartPostTask extends AsyncTask<Integer, Integer, Integer> {

    final VoiceRecorder controller;

    private StartPostTask(VoiceRecorder recorder)
    {
        controller = recorder;
    }

    StartPostTask(VoiceRecorder recorder, byte unused)
    {
        this(recorder);
    }

    private Integer uploadVoice()
    {
        if (!VoiceRecorder.speexLoaded) return Integer.valueOf(0);
        try
        {
            // Exceptions from recordLoop are swallowed and give 0.
            return controller.recordLoop();
        }
        catch (Exception e)
        {
        }
        return Integer.valueOf(0);
    }

    @Override
    protected final Integer doInBackground(Integer[] params)
    {
        return uploadVoice();
    }

    @Override
    protected final void onPostExecute(Integer result)
    {
        if (VoiceRecorder.speexLoaded) {
            AppLog.debug("FFM", "Sending...");
            controller.pressButton.setBackgroundResource(R.drawable.btn_voice_pressed);
            controller.pressButton.setText("Posting...");
            // The cast on the next line requires the wheel drawable to be an AnimationDrawable.
            controller.statusImage.setImageResource(R.drawable.wheel);
            ((AnimationDrawable)controller.statusImage.getDrawable()).start();
            // Started from onPostExecute, so the send begins only after recordLoop has returned.
            new SendVoiceTask(controller, (byte)0).execute(new Integer[0]);
        }
    }

}

/*
 * Finishes the upload in the background via finishUpload and reports the outcome on the UI thread.
 * A result of 0 puts the button back; any other value goes into arg1 of the recorder's
 * doneMessage, along with recordType in obj, and that message is sent once.
 */
package com.RalsaRio.voice;

import android.os.AsyncTask;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class SendVoiceTask extends AsyncTask<Integer, Integer, Integer> {

    final VoiceRecorder controller;

    private SendVoiceTask(VoiceRecorder recorder)
    {
        controller = recorder;
    }

    SendVoiceTask(VoiceRecorder recorder, byte unused)
    {
        this(recorder);
    }

    @Override
    protected final Integer doInBackground(Integer[] params)
    {
        // Without Speex this returns 0, and onPostExecute does nothing because it checks the same
        // flag.
        if (!VoiceRecorder.speexLoaded) return Integer.valueOf(0);
        return Integer.valueOf(controller.finishUpload(controller.frameCount));
    }

    @Override
    protected final void onPostExecute(Integer result)
    {
        if (VoiceRecorder.speexLoaded) {
            AppLog.debug("FFM", "Sent itemid=" + result);
            controller.statusImage.setImageResource(R.drawable.voice);
            if (result.intValue() == 0) {
                controller.resetButton();
            }
            else {
                if (controller.doneMessage != null) {
                    controller.doneMessage.arg1=result.intValue();
                    controller.doneMessage.obj=controller.recordType;
                    controller.doneMessage.sendToTarget();
                    // Nulling the field prevents a second send of the same Message.
                    controller.doneMessage = null;
                }
                AppLog.debug("FFM", "recorded frame cnt=" + controller.frameCount);
            }
        }
    }
}

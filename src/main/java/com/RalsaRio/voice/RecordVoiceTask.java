/*
 * Streams recorded voice data to an upload on a background thread. It opens the upload on the
 * VoiceRecorder with four string params, then copies 38-byte encoded frames from the recorder's
 * buffer to the output stream as the recorder produces them, until recording has stopped and all
 * frames are sent. uploadState 3 marks the upload as running and goes back to 0 when the stream
 * ends or fails. onPostExecute stops the recorder and, when no stream could be opened, restores
 * the button and icon.
 */
package com.RalsaRio.voice;

import android.os.AsyncTask;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class RecordVoiceTask extends AsyncTask<String, Integer, Integer> {

    final VoiceRecorder controller;

    private RecordVoiceTask(VoiceRecorder recorder)
    {
        controller = recorder;
    }

    RecordVoiceTask(VoiceRecorder recorder, byte unused)
    {
        this(recorder);
    }

    private Integer recordVoice(String[] params)
    {
        // Without the Speex library nothing is recorded or sent.
        if (!VoiceRecorder.speexLoaded) return Integer.valueOf(0);
        try
        {
            controller.uploadState = 3;
            // Fewer than four params throws here, and the outer catch turns that into state 0 and
            // result 0.
            controller.openUpload(params[0], params[1], params[2], params[3]);

            if (controller.outputStream != null) {
                // Stream encoded frames of 38 bytes while recording goes on
                while ((controller.uploadedFrames < controller.frameCount * 38) || (controller.recording))
                {
                    try
                    {
                        // uploadedFrames is a byte offset: with frameCount 5 the loop writes at
                        // offsets 0 to 152 and ends at 190 once recording is false. Each pass
                        // sends at most one frame, then sleeps 10 ms.
                        if (controller.uploadedFrames < controller.frameCount * 38) {
                            if (controller.outputStream == null)
                                return Integer.valueOf(0);
                            controller.outputStream.write(controller.encodedBuffer, controller.uploadedFrames, 38);
                            controller.uploadedFrames += 38;
                        }
                    }
                    catch (Exception writeError)
                    {
                        writeError.printStackTrace();
                        // finishUpload waits while uploadState is 3, so a failed write ends that wait.
                        controller.uploadState = 0;
                        return Integer.valueOf(0);
                    }
                    Thread.sleep(10L);
                }

                AppLog.debug("FFM", "finished recording=" + controller.frameCount * 38 + ", upldidx=" + controller.uploadedFrames);
                controller.uploadState = 0;
            }
            else {
                // openUpload gave no stream, so nothing is sent; onPostExecute resets the controls.
                controller.uploadState = 0;
                return Integer.valueOf(1);
            }
        }
        catch (Exception e) {
            controller.uploadState = 0;
        }
        // Result 0 covers both a finished stream and a failure; only 1 triggers the UI reset.
        return Integer.valueOf(0);
    }

    @Override
    protected final Integer doInBackground(String[] params)
    {
        return recordVoice(params);
    }

    @Override
    protected final void onPostExecute(Integer result)
    {
        if (VoiceRecorder.speexLoaded)
            controller.stopRecorder();
        if (result.intValue() == 1) {
            controller.pressButton.setText("Press and Speak");
            controller.statusImage.setImageResource(R.drawable.voice);
            controller.resetButton();
        }
    }

}

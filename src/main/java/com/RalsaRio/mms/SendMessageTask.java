package com.RalsaRio.mms;

import android.os.AsyncTask;

/**
 * Runs sendSmsRequest off the UI thread and then notifies the owner.
 */
final class SendMessageTask extends AsyncTask
{

    final sendPMM owner;

    private SendMessageTask(sendPMM sendpmm)
    {
        owner = sendpmm;
    }

    SendMessageTask(sendPMM sendpmm, byte byte0)
    {
        this(sendpmm);
    }

    private String sendMessage()
    {
        // "OK" on success, null on any exception; onPostExecute only notifies the owner on "OK".
        String s = null;
        try 
        {
            owner.sendSmsRequest();
            s = "OK";
        } catch (Exception e) {
            s = null;
        }
        return s;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return sendMessage();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // If dismissing the dialog throws, makeParts is skipped and the error is swallowed.
        try {
            owner.progressDialog.dismiss();
            if (obj != null) {
                sendPMM.makeParts(owner);
            }
        } catch (Exception exception) { }
    }
}

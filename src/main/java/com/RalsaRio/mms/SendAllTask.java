/*
 * Sends the message to every number in owner.recipientNumbers through owner.sender off the UI
 * thread, then reports success or failure to owner.onSendFinished on the UI thread.
 */
package com.RalsaRio.mms;

import android.os.AsyncTask;
import android.util.Log;

final class SendAllTask extends AsyncTask
{
    final sendPMM owner;

    private SendAllTask(sendPMM sendpmm)
    {
        owner = sendpmm;
    }

    SendAllTask(sendPMM sendpmm, byte byte0)
    {
        this(sendpmm);
    }

    private Boolean sendAll()
    {
        Object obj;
        // Any exception, from copying the numbers or from sending, becomes false, so onPostExecute
        // always gets a non-null Boolean to unbox.
        try 
        {
            String as[] = (String[])owner.recipientNumbers.toArray(new String[owner.recipientNumbers.size()]);
            obj = Boolean.valueOf(owner.sender.send(as));
        }
        catch(Exception exception1)
        {
            Log.v("Exception mmsSender", (new StringBuilder()).append("Exception:").append(exception1.getMessage()).toString());
            obj = Boolean.valueOf(false);
        }
        return ((Boolean) (obj));
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return sendAll();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean)obj;
        Log.v("onPostExecute", String.valueOf(boolean1));
        owner.onSendFinished(boolean1.booleanValue());
    }
}

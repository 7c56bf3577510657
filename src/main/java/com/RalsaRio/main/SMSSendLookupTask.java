/*
 * Shares the SMSSend screen's blog item in the background through ItemApi.shareItem, using the
 * first execute argument; the response is returned, but onPostExecute does nothing with it.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.object.ItemApi;

public final class SMSSendLookupTask extends AsyncTask
{
  protected SMSSendLookupTask(final SMSSend pSendView)
  {
    smsSend = pSendView;
  }
  
  final protected Object doInBackground(final Object...params)
  {
    final String resp = ItemApi.shareItem((String) params[0], smsSend.blogItem);
    return resp;
  }
  
  final protected void onPostExecute(final Object result)
  {
  }
  
  private final SMSSend smsSend;
  
}

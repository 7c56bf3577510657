/*
 * Sends a private message in the background and reports the outcome to SendFFMPMM. The four
 * execute arguments are recipients, subject, message and image URL, in that order. They are copied
 * into a String array and passed to ItemApi.sendPrivateMessage. onPostExecute hands the response,
 * or null after an exception, to handleSendResult.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.object.ItemApi;
import com.RalsaRio.util.AppLog;

public final class SendFFMPMMSendTask extends AsyncTask
{
  protected SendFFMPMMSendTask(final SendFFMPMM pSendView)
  {
    sendFFMPMM = pSendView;
  }
  
  private String sendPmm(final String... params)
  {
    final String userList = params[0];
    final String subject = params[1];
    final String msg = params[2];
    final String imgUrl = params[3];
    String response;
    try
    {
      // Sharing is asked for only when a current user is set, the share row is visible and its box
      // is checked.
      final boolean share = sendFFMPMM.currentUser != null && this.sendFFMPMM.shareSendLayout.getVisibility() == View.VISIBLE && sendFFMPMM.shareCheckBox.isChecked();
      response = ItemApi.sendPrivateMessage(userList, subject, msg, imgUrl, share);
    }
    catch (final Exception e)
    {
      AppLog.verbose("PMMList, SendPMMTask:Exception", "Exception:" + e.getMessage());
      response = null;
    }
    return response;
  }
  
  final protected Object doInBackground(final Object...params)
  {
    return sendPmm(java.util.Arrays.copyOf(params, params.length, String[].class));
  }
  
  @Override
  final protected void onPostExecute(final Object result)
  {
    sendFFMPMM.handleSendResult((String) result);
    
  }
  
  private final SendFFMPMM sendFFMPMM;
}

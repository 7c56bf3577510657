/*
 * Handles messages for the SendFFMPMM screen. Every message hides the progress bar and its layout.
 * Only messages whose arg1 equals 1 are then passed on to handleImageMessage.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SendFFMPMMHandler extends Handler
{
  SendFFMPMMHandler(final SendFFMPMM pSendView)
  {
    sendFFMPMM = pSendView;
  }
  
  @Override
  public final void handleMessage(final Message msg)
  {
    sendFFMPMM.progressBar.setVisibility(View.GONE);
    sendFFMPMM.progressBarLayout.setVisibility(View.GONE);
    if (msg.arg1 == 1)
    {
      sendFFMPMM.handleImageMessage(msg);
    }
    
  }
  
  private final SendFFMPMM sendFFMPMM;
}

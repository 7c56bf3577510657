/*
 * Sets the isLoading flag on the owning SendFFMPMM screen when clicked, the counterpart of
 * SendFFMPMMDisableClickListener.
 */
package com.RalsaRio.main;

import android.view.View;

final class SendFFMPMMEnableClickListener implements View.OnClickListener
{
  
  SendFFMPMMEnableClickListener(final SendFFMPMM pSendView)
  {
    sendFFMPMM = pSendView;
  }
  
  public final void onClick(final View v)
  {
    sendFFMPMM.isLoading = true;
  }
  
  private final SendFFMPMM sendFFMPMM;
}

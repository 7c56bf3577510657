/*
 * Clears the isLoading flag on the owning SendFFMPMM screen when clicked;
 * SendFFMPMMEnableClickListener sets the same flag.
 */
package com.RalsaRio.main;

import android.view.View;

final class SendFFMPMMDisableClickListener implements View.OnClickListener
{
  
  SendFFMPMMDisableClickListener(final SendFFMPMM pSendView)
  {
    sendFFMPMM = pSendView;
  }
  
  @Override
  public final void onClick(final View arg0)
  {
    sendFFMPMM.isLoading = false;
  }
  
  private final SendFFMPMM sendFFMPMM;
}

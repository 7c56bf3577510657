/*
 * Clears the owning SMSSend screen's sendInProgress flag on click; SMSSendEnableClickListener sets
 * the same flag.
 */
package com.RalsaRio.main;

import android.view.View;

final class SMSSendDisableClickListener implements View.OnClickListener
{
  SMSSendDisableClickListener(final SMSSend pSendView)
  {
    smsSend = pSendView;
  }
  
  @Override
  public final void onClick(final View arg0)
  {
    smsSend.sendInProgress = false;
  }
  
  private final SMSSend smsSend;
}

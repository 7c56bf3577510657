/*
 * Sets the owning SMSSend screen's sendInProgress flag on click, the counterpart of
 * SMSSendDisableClickListener, which clears it.
 */
package com.RalsaRio.main;

import android.view.View;

final class SMSSendEnableClickListener implements View.OnClickListener
{

  SMSSendEnableClickListener(final SMSSend pSendView)
  {
    smsSend = pSendView;
  }

  final public void onClick(final View v)
  {
    smsSend.sendInProgress = true;
    
  }
  
  private final SMSSend smsSend;
}

/*
 * Reopens the contact picker of the owning SMSSend screen whenever the bound view is clicked.
 */
package com.RalsaRio.main;

import android.view.View;

final class SMSSendRefreshClickListener implements View.OnClickListener
{

  SMSSendRefreshClickListener(final SMSSend pSendView)
  {
    smsSend = pSendView;
  }
  
  @Override
  final public void onClick(final View arg0)
  {
    smsSend.openContactPicker();
    
  }
  
  private final SMSSend smsSend;
}

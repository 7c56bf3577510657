/*
 * Closes the owning SMSSend screen by calling finish on it when the bound view is clicked.
 */
package com.RalsaRio.main;

import android.view.View;

final class SMSSendCloseClickListener implements android.view.View.OnClickListener
{
  
  SMSSendCloseClickListener(final SMSSend pSendView)
  {
    smsSend = pSendView;
  }

  final public void onClick(final View arg0)
  {
    smsSend.finish();
  }
  
  private final SMSSend smsSend;
}

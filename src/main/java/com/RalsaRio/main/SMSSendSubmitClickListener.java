/*
 * Forwards a click on the bound view straight to sendMessage on the owning SMSSend screen and
 * keeps no state of its own.
 */
package com.RalsaRio.main;

import android.view.View;

final class SMSSendSubmitClickListener implements android.view.View.OnClickListener
{
  SMSSendSubmitClickListener(final SMSSend pSendView)
  {
    smsSend = pSendView;
  }
  
  @Override
  public final void onClick(final View v)
  {
    smsSend.sendMessage();
  }

  private final SMSSend smsSend;
}

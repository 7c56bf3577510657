/*
 * On click, opens the SendFFMPMM friend picker with the mode "all", the screen's userId and an
 * empty third argument.
 */
package com.RalsaRio.main;

import android.view.View;

final class SendFFMPMMSendAllClickListener implements View.OnClickListener
{
  
  SendFFMPMMSendAllClickListener(final SendFFMPMM pSendView)
  {
    sendFFMPMM = pSendView;
  }
  
  @Override
  public final void onClick(final View v)
  {
    sendFFMPMM.openFriendPicker("all",sendFFMPMM.userId,"");
  }
  
  private final SendFFMPMM sendFFMPMM;
}

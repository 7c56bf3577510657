/*
 * Scrolls the owning SendFFMPMM screen's scroll view to its bottom with fullScroll(FOCUS_DOWN)
 * each time it runs.
 */
package com.RalsaRio.main;

import android.widget.ScrollView;

final class SendFFMPMMScrollToBottomRunnable implements Runnable
{
  
  SendFFMPMMScrollToBottomRunnable(final SendFFMPMM pSendView)
  {
    sendFFMPMM = pSendView;
  }
  
  public final void run()
  {
    sendFFMPMM.scroller.fullScroll(ScrollView.FOCUS_DOWN);
  }
  
  private final SendFFMPMM sendFFMPMM;
}

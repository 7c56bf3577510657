/*
 * Closes the ChatOptionsQuickAction given at construction through dismissOnTouch whenever the
 * bound view is clicked, without changing any SendFFMPMM screen state.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class SendFFMPMMDismissClickListener implements View.OnClickListener
{
  
  SendFFMPMMDismissClickListener(final SendFFMPMM pSendView, final ChatOptionsQuickAction pQuickAction)
  {
    sendFFMPMM = pSendView;
    quickAction = pQuickAction;
  }

  final public void onClick(final View arg0)
  {
    quickAction.dismissOnTouch();
  }
  
  private final ChatOptionsQuickAction quickAction;
  private final SendFFMPMM sendFFMPMM;
}

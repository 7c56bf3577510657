/*
 * Handles the remove choice in a recipient's quick-action menu on the SendFFMPMM screen. On click
 * it closes the popup and removes the recipient's image and text spans over the stored range. It
 * then removes the recipient with the stored user id, in that order.
 */
package com.RalsaRio.main;

import android.text.style.ImageSpan;
import android.view.View;

import com.RalsaRio.object.ClickableIdSpan;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class SendFFMPMMSpanClickListener implements android.view.View.OnClickListener
{
  
  SendFFMPMMSpanClickListener(final SendFFMPMM pSendView,
          final ChatOptionsQuickAction pQuickAction,
          final ImageSpan pSpan,
          final ClickableIdSpan pSpanText,
          final int s, final int e,
          final Integer pUserId)
  {
    sendFFMPMM = pSendView;
    quickAction = pQuickAction;
    imageSpan = pSpan;
    contactSpan = pSpanText;
    start = s;
    end = e;
    userId = pUserId;
  }

  final public void onClick(final View arg0)
  {
    quickAction.dismissOnTouch();
    sendFFMPMM.removeRecipientSpan(imageSpan, contactSpan, start, end);
    sendFFMPMM.removeRecipient(userId.intValue());
  }
  
  
  private final ImageSpan imageSpan;
  private final ClickableIdSpan contactSpan;
  private final int start;
  private final int end;
  private final Integer userId;
  private final ChatOptionsQuickAction quickAction;
  private final SendFFMPMM sendFFMPMM;
}

/*
 * A clickable span over one recipient in the SendFFMPMM address text. It keeps the recipient's
 * label, list index, image span and text range. On click it asks the screen to show a recipient
 * menu anchored on addReceiverView, titled "Remove " plus the label, and passes along itself
 * together with those stored values.
 */
package com.RalsaRio.main;

import android.text.style.ImageSpan;
import android.view.View;

import com.RalsaRio.object.ClickableIdSpan;

final class SendFFMPMMRemoveContactSpan extends ClickableIdSpan
{
  
  SendFFMPMMRemoveContactSpan(final SendFFMPMM pSendView,
          final String pLabel, final int pIndex, final ImageSpan pSpan,
          final int s, final int e)
  {
    
    sendFFMPMM = pSendView;
    label = pLabel;
    index = pIndex;
    span = pSpan;
    start = s;
    end = e;
  }
  
  @Override
  public final void onClick(final View arg0)
  {
    
    com.RalsaRio.util.AppLog.debug("FFM", "contact view clicked");
    sendFFMPMM.showRecipientMenu(sendFFMPMM.addReceiverView, "Remove " + label, index, span, this, start, end);
    
  }

  
  private final String label;
  private final int index;
  private final int start;
  private final int end;
  private final ImageSpan span;
  private final SendFFMPMM sendFFMPMM;
}

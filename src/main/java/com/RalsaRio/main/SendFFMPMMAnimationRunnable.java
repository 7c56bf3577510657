/*
 * Starts the frame animation on the SendFFMPMM photo view, but only while its scale type is
 * CENTER_INSIDE; the cast needs the view's drawable to be an AnimationDrawable at that moment.
 */
package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

final class SendFFMPMMAnimationRunnable implements Runnable
{
  SendFFMPMMAnimationRunnable(final SendFFMPMM pSendView)
  {
    sendFFMPMM = pSendView;
  }
  
  public final void run()
  {
    if (sendFFMPMM.photoAnimation.getScaleType() == ImageView.ScaleType.CENTER_INSIDE)
    {
      ((AnimationDrawable) sendFFMPMM.photoAnimation.getDrawable()).start();
    }
  }
  
  private final SendFFMPMM sendFFMPMM;
  
}

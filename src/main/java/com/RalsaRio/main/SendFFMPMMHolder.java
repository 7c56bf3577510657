/*
 * Pairs a label and a count with the SendFFMPMM screen it was created for.
 */
package com.RalsaRio.main;

public final class SendFFMPMMHolder
{
  public SendFFMPMMHolder(final SendFFMPMM pSendView)
  {
    sendFFMPMM = pSendView;
  }
  
  String label;
  Integer count;
  
  private final SendFFMPMM sendFFMPMM;
}

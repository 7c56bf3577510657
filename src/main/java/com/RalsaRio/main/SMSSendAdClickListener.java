/*
 * On each click it builds an ACTION_VIEW intent for a fixed ad address and starts it from the
 * owning SMSSend activity, leaving the system to choose the app that handles the link.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SMSSendAdClickListener implements android.view.View.OnClickListener
{
  
  SMSSendAdClickListener(final SMSSend pSendView)
  {
    smsSend = pSendView;
  }
  
  final public void onClick(final View v)
  {
    final Uri adUri = Uri.parse("http://www.mobilefuse.net/go?sid=P121");
    final Intent adIntent = new Intent(Intent.ACTION_VIEW, adUri);
    smsSend.startActivity(adIntent);
  }

  private final SMSSend smsSend;
}

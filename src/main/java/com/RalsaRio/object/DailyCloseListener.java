/*
 * Dialog button listener that cancels the daily reminder dialog on click.
 */
package com.RalsaRio.object;

import android.content.DialogInterface;

final class DailyCloseListener
  implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}

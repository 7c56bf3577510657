/*
 * Dialog button listener that cancels the dialog, whichever button was pressed.
 */
package com.RalsaRio.object;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}

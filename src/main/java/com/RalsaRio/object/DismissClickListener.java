package com.RalsaRio.object;

import android.content.DialogInterface;

/**
 * Cancels the dialog; the toggle was already saved when it was clicked.
 */
final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}

/*
 * Dialog button handler for SSOConfirmUser whose onClick is empty, so pressing any button runs no
 * code of its own here.
 */
package com.RalsaRio.main;

import android.content.DialogInterface;

final class SSOConfirmUserDialogListener implements DialogInterface.OnClickListener
{
  SSOConfirmUserDialogListener(final SSOConfirmUser pConfirmUser)
  {
    ssoConfirmUser = pConfirmUser;
  }
  
  @Override
  final public void onClick(final DialogInterface arg0, final int arg1)
  {
  }

  private final SSOConfirmUser ssoConfirmUser;
}

/*
 * Dialog button handler for SignupActivity whose onClick is empty, so pressing any dialog button
 * runs no code of its own here.
 */
package com.RalsaRio.main;

import android.content.DialogInterface;

final class SignupActivityDialogListener implements DialogInterface.OnClickListener
{
  SignupActivityDialogListener(final SignupActivity pSignupActivity)
  {
    signupActivity = pSignupActivity;
  }
  
  @Override
  public final void onClick(final DialogInterface arg0, final int arg1)
  {
  }

  private final SignupActivity signupActivity;
}

/*
 * Passes a click on the bound view to the owning SSOConfirmUser screen, which then opens its
 * password request page.
 */
package com.RalsaRio.main;

import android.view.View;

final class SSOConfirmUserActionClickListener implements View.OnClickListener
{
  SSOConfirmUserActionClickListener(final SSOConfirmUser pConfirmUser)
  {
    ssoConfirmUser = pConfirmUser;
  }
  
  @Override
  final public void onClick(final View arg0)
  {
    ssoConfirmUser.openPasswordRequestPage();
  }
  
  private final SSOConfirmUser ssoConfirmUser;
}

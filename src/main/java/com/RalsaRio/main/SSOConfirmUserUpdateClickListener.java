/*
 * On click, ends the owning SSOConfirmUser screen through its static finishWithOkResult helper,
 * passing the screen itself.
 */
package com.RalsaRio.main;

import android.view.View;

final class SSOConfirmUserUpdateClickListener implements View.OnClickListener
{
  SSOConfirmUserUpdateClickListener(final SSOConfirmUser pConfirmUser)
  {
    ssoConfirmUser = pConfirmUser;
  }

  @Override
  final public void onClick(final View arg0)
  {
    SSOConfirmUser.finishWithOkResult(ssoConfirmUser);
  }

  private final SSOConfirmUser ssoConfirmUser;
}

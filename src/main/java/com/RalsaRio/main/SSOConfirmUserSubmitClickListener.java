/*
 * Checks the SSOConfirmUser form before submitting. The email must pass StringUtils.isValidEmail,
 * and the user name needs at least 4 characters. An existing account also needs a password of at
 * least 4 characters. The first failing check shows an input-error dialog and stops; otherwise
 * submitSignup gets the email, password and user name.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.util.StringUtils;

final class SSOConfirmUserSubmitClickListener implements View.OnClickListener
{

  SSOConfirmUserSubmitClickListener(final SSOConfirmUser pConfirmUser)
  {
    ssoConfirmUser = pConfirmUser;
  }

  @Override
  final public void onClick(final View arg0)
  {
    final String eml = ssoConfirmUser.emailField.getText().toString();
    if (!StringUtils.isValidEmail(eml))
    {
      ssoConfirmUser.showDialog("Input Error", "Please enter a valid email address");
    }
    else
    {
      // For a new account the password field is not read, and "" is submitted.
      String pswd = "";
      if (!ssoConfirmUser.isNewAccount)
      {
        pswd = ssoConfirmUser.passwordField.getText().toString();
        if (pswd.length() < 4)
        {
          ssoConfirmUser.showDialog("Input Error", "Password must be 4 characters or longer.");
          return;
        }
      }
      final String uname = ssoConfirmUser.usernameField.getText().toString();
      if (uname.length() < 4)
      {
        ssoConfirmUser.showDialog("Input Error", "User name must be 4 characters or longer.");
      }
      else
      {
        ssoConfirmUser.submitSignup(eml,pswd,uname);
      }
    }
  }
  
  private final SSOConfirmUser ssoConfirmUser;
  
}

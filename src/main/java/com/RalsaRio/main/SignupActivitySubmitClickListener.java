/*
 * Validates the SignupActivity form in order and starts sign-up only when every field passes. The
 * email must satisfy SignupActivity.isValidEmail. The password, user name and blog id each need at
 * least 4 characters. The first failure shows its message through showError and stops. When all
 * pass, signUp gets the four values, and any exception it throws is swallowed.
 */
package com.RalsaRio.main;

import android.view.View;

final class SignupActivitySubmitClickListener implements View.OnClickListener
{
  SignupActivitySubmitClickListener(final SignupActivity pSignupActivity)
  {
    signupActivity = pSignupActivity;
  }
  
  @Override
  public final void onClick(final View v)
  {
    final String eml = signupActivity.emailField.getText().toString();
    if (!SignupActivity.isValidEmail(eml))
    {
      signupActivity.showError("Please enter a valid email address");
    }
    else
    {
      final String pswd = signupActivity.passwordField.getText().toString();
      // Lengths are raw character counts without trimming, so a password of four spaces passes.
      if (pswd.length() < 4)
      {
        signupActivity.showError("Password must be 4 characters or longer.");
        return;
      }
      final String uname = signupActivity.usernameField.getText().toString();
      if (uname.length() < 4)
      {
        signupActivity.showError("User name must be 4 characters or longer.");
        return;
      }
      final String bid = signupActivity.blogIdField.getText().toString();
      if (bid.length() < 4)
      {
        signupActivity.showError("Blog id must be 4 characters or longer.");
      }
      else
      {
        try
        {
          signupActivity.signUp(eml, pswd, uname, bid);
        }
        catch (final Exception e)
        {
        }
      }
    }
  }
  
  private final SignupActivity signupActivity;
  
}

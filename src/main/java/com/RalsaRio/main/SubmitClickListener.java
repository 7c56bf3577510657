/*
 * Validates the sign-up form and then calls signUp. The email must pass isValidEmail and the
 * username must be at least 4 characters. The password must also be at least 4 characters unless
 * isNewAccount is set, in which case an empty password is sent. The first failing check shows an
 * alert and stops, so a username like "abc" never reaches signUp.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.util.StringUtils;

final class SubmitClickListener implements View.OnClickListener
{
   final TwitterSSOConfirmUser user;
   
   SubmitClickListener(TwitterSSOConfirmUser user)
   {
      this.user = user;
   }
   
   @Override
   public final void onClick(View view)
   {
      String email = user.emailField.getText().toString();
      if (!StringUtils.isValidEmail(email))
      {
         user.showAlert("Input Error", "Please enter a valid email address");
         return;
      }
      String password = "";
      if (!user.isNewAccount)
      {
         password = user.passwordField.getText().toString();
         if (password.length() < 4)
         {
            user.showAlert("Input Error", "Password must be 4 characters or longer.");
            return;
         }         
      }
      String unm = user.usernameField.getText().toString();
      if (unm.length() < 4)
      {
         user.showAlert("Input Error", "User name must be 4 characters or longer.");
         return;
      }
      user.signUp(email,password,unm);
   }
}

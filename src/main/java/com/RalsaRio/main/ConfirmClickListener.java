/*
 * Click handler that asks the TwitterSSOConfirmUser screen to open its password reset whenever its
 * view is tapped.
 */
package com.RalsaRio.main;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener
{
   final TwitterSSOConfirmUser user;
   
   ConfirmClickListener(TwitterSSOConfirmUser user)
   {
      this.user = user;
   }
   
   @Override
   public final void onClick(View view)
   {
      user.openPasswordReset();
   }
}

/*
 * Click handler that calls the static TwitterSSOConfirmUser.openUserProfile with its stored screen
 * whenever its view is tapped.
 */
package com.RalsaRio.main;

import android.view.View;

final class ReloadClickListener2 implements View.OnClickListener
{
   final TwitterSSOConfirmUser user;
   
   ReloadClickListener2(TwitterSSOConfirmUser user)
   {
      this.user = user;
   }
   
   @Override
   public final void onClick(View view)
   {
      TwitterSSOConfirmUser.openUserProfile(user);
   }
}

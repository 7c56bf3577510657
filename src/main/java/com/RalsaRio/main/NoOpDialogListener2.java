/*
 * Dialog button handler that keeps a TwitterSSOConfirmUser reference but performs no action of its
 * own when clicked.
 */
package com.RalsaRio.main;

import android.content.DialogInterface;

final class NoOpDialogListener2 implements DialogInterface.OnClickListener
{
   final TwitterSSOConfirmUser user;
   
   NoOpDialogListener2(TwitterSSOConfirmUser user)
   {
      this.user = user;
   }   

   @Override
   public final void onClick(DialogInterface dialog, int id)
   { 
   }
}

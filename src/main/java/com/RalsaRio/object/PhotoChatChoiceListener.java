/*
 * Records the tapped photo chat option by its index into the choices array and keeps the string in
 * SettingsDialogs until Apply saves it.
 */
package com.RalsaRio.object;

import android.content.DialogInterface;

final class PhotoChatChoiceListener
  implements DialogInterface.OnClickListener
{
  private final String[] choices;

  PhotoChatChoiceListener(String[] paramArrayOfString)
  {
    this.choices = paramArrayOfString;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    String[] arrayOfString = this.choices;
    int i = paramInt;
    String str = arrayOfString[i];
    SettingsDialogs.setPhotoChatValue(str);
  }
}

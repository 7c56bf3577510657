/*
 * Applies the photo chat choice when Apply is pressed: SettingsDialogs saves the pending value to
 * FFMApp, and a toast then shows it, for example "Allow Photo Chat set to Friend".
 */
package com.RalsaRio.object;

import android.content.Context;
import android.content.DialogInterface;

import com.RalsaRio.util.ToastHelper;

final class PhotoChatApplyListener
  implements DialogInterface.OnClickListener
{
  private final Context context;

  PhotoChatApplyListener(Context paramContext)
  {
    this.context = paramContext;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    SettingsDialogs.savePhotoChat();
    Context localContext = this.context;
    String str1 = SettingsDialogs.photoChatValue;
    String str2 = "Allow Photo Chat set to " + str1;
    ToastHelper.showToast(localContext, str2);
  }
}

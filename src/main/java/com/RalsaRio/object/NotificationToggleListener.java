/*
 * Handles the single checkbox of the allow-notification dialog. Index 0 sets
 * setPicChatNotifications on FFMApp, and every click shows a toast such as "Notification set to
 * true".
 */
package com.RalsaRio.object;

import android.content.Context;
import android.content.DialogInterface;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.util.ToastHelper;

final class NotificationToggleListener
  implements DialogInterface.OnMultiChoiceClickListener
{
  private final Context context;

  NotificationToggleListener(Context paramContext)
  {
    this.context = paramContext;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt, boolean paramBoolean)
  {
    FFMApp localFFMApp = FFMApp.getInstance();
    if (paramInt == 0)
      localFFMApp.setPicChatNotifications(paramBoolean);
    Context localContext = this.context;
    String str = "Notification set to " + paramBoolean;
    ToastHelper.showToast(localContext, str);
  }
}

/*
 * Handles checkbox changes in the notification settings dialog. Each index maps to one
 * notification setter on the FFMApp singleton, and a short toast echoes the change.
 */
package com.RalsaRio.object;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.RalsaRio.main.FFMApp;

final class NotificationChoiceListener
  implements DialogInterface.OnMultiChoiceClickListener
{
  private final Context context;
  private final CharSequence[] items;

  NotificationChoiceListener(Context paramContext, CharSequence[] paramArrayOfCharSequence)
  {
    this.context = paramContext;
    this.items = paramArrayOfCharSequence;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt, boolean paramBoolean)
  {
    FFMApp localFFMApp = FFMApp.getInstance();
    // The indices follow the item order in SettingsDialogs.showNotificationDialog: 0 talk, 1 PM, 2
    // PMM, 3 sound, 4 vibrate; any other index sets nothing.
    if (paramInt == 0)
      localFFMApp.setTalkNotifications(paramBoolean);
    else if (paramInt == 1)
      localFFMApp.setPmNotifications(paramBoolean);
    else if (paramInt == 2)
      localFFMApp.setPmmNotifications(paramBoolean);
    else if (paramInt == 3)
      localFFMApp.setSoundNotifications(paramBoolean);
    else if (paramInt == 4)
      localFFMApp.setVibrateNotifications(paramBoolean);
    CharSequence[] arrayOfCharSequence = this.items;
    Context localContext = this.context;
    // The toast shows the item label and the new state, for example "New PM Notification? set to
    // false".
    String str1 = arrayOfCharSequence[paramInt] + " set to ";
    String str2 = str1 + paramBoolean;
    Toast.makeText(localContext, str2, Toast.LENGTH_SHORT).show();
  }
}

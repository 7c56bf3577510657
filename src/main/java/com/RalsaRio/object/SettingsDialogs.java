/*
 * Builds and shows the notification, daily reminder and photo chat settings dialogs, each filled
 * from the current UserSession of FFMApp. Each show method does nothing when FFMApp reports no
 * user settings, and logs any exception instead of throwing it. The checkbox dialogs write every
 * toggle straight to FFMApp through their listeners. The photo chat dialog keeps its pending
 * choice in the static photoChatValue until the Apply listener saves it, so Cancel leaves the
 * stored setting untouched.
 */
package com.RalsaRio.object;

import android.app.AlertDialog;
import android.content.Context;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.StringUtils;

public final class SettingsDialogs
{
  /**
   * Shared by showPhotoChatDialog, PhotoChatChoiceListener and PhotoChatApplyListener; because it
   * is static, one pending choice exists per process, and each photo chat dialog that opens
   * overwrites it.
   */
  static String photoChatValue = "";

  public static void savePhotoChat()
  {
    FFMApp.getInstance().setPicChatSetting(photoChatValue);
  }

  public static void setPhotoChatValue(String paramString)
  {
    photoChatValue = paramString;
  }

  public static void showAllowNotificationDialog(Context paramContext)
  {
    try
    {
      if (FFMApp.hasUserSettings())
      {
        UserSession localUserSession = FFMApp.getUserSettings();
        // The items and checked states share their indices; NotificationToggleListener acts on
        // index 0.
        CharSequence[] arrayOfCharSequence1 = new CharSequence[1];
        arrayOfCharSequence1[0] = "Allow Notification?";
        boolean[] arrayOfBoolean = new boolean[arrayOfCharSequence1.length];
        arrayOfBoolean[0] = localUserSession.isUserAllowPicChatNotif;
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramContext);
        localBuilder.setTitle("Notification Setting");
        NotificationToggleListener localNotificationToggleListener = new NotificationToggleListener(paramContext);
        // Done only closes the dialog, because the listener has already saved each toggle.
        localBuilder.setMultiChoiceItems(arrayOfCharSequence1, arrayOfBoolean, localNotificationToggleListener).setPositiveButton("Done", new DismissClickListener());
        localBuilder.create().show();
      }
    }
    catch (Exception localException)
    {
      // On failure the dialog is not shown, and the exception text is logged under the tag
      // "Exception"; the caller sees no error.
      String str1 = "Exception";
      String str2 = localException.toString();
      AppLog.verbose(str1, str2);
    }
  }

  public static void showNotificationDialog(Context paramContext)
  {
    try
    {
      if (FFMApp.hasUserSettings())
      {
        UserSession localUserSession = FFMApp.getUserSettings();
        // The item order must match the index checks in NotificationChoiceListener; reordering
        // here without changing that class makes a toggle change the wrong setting.
        CharSequence[] arrayOfCharSequence1 = { "New Talk Notification?", "New PM Notification?", "New PMM Notification?",
            "Sound for Notification?", "Vibrate for Notification?" };
        // The checked states start from the session, so the dialog opens showing the saved
        // settings.
        boolean[] arrayOfBoolean1 = new boolean[arrayOfCharSequence1.length];
        arrayOfBoolean1[0] = localUserSession.isUserAllowTalkNotif;
        arrayOfBoolean1[1] = localUserSession.isUserAllowPMNotif;
        arrayOfBoolean1[2] = localUserSession.isUserAllowPMMNotif;
        arrayOfBoolean1[3] = localUserSession.isUserAllowSoundNotif;
        arrayOfBoolean1[4] = localUserSession.isUserAllowVibrateNotif;
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramContext);
        localBuilder.setTitle("Notification Setting");
        NotificationChoiceListener localNotificationChoiceListener = new NotificationChoiceListener(paramContext, arrayOfCharSequence1);
        localBuilder.setMultiChoiceItems(arrayOfCharSequence1, arrayOfBoolean1, localNotificationChoiceListener).setPositiveButton("Close", new CloseClickListener());
        localBuilder.create().show();
      }
    }
    catch (Exception localException)
    {
      String str1 = "Exception";
      String str2 = localException.toString();
      AppLog.verbose(str1, str2);
    }
  }

  public static void showPhotoChatDialog(Context paramContext)
  {
    try
    {
      if (FFMApp.hasUserSettings())
      {
        UserSession localUserSession = FFMApp.getUserSettings();
        String[] arrayOfString = { "Public", "Friend", "No" };
        // The saved value is looked up among the options to preselect it; for example, "Friend"
        // gives index 1.
        int i = StringUtils.indexOf(arrayOfString, localUserSession.isUserAllowPicChat);
        // Seeding the pending value means that Apply without a tap saves the current setting
        // again.
        photoChatValue = localUserSession.isUserAllowPicChat;
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramContext);
        localBuilder.setTitle("Allow Photo Chat?");
        PhotoChatChoiceListener localPhotoChatChoiceListener = new PhotoChatChoiceListener(arrayOfString);
        // A tap only records the choice; nothing is saved until Apply.
        localBuilder.setSingleChoiceItems(arrayOfString, i, localPhotoChatChoiceListener);
        PhotoChatApplyListener localPhotoChatApplyListener = new PhotoChatApplyListener(paramContext);
        localBuilder.setPositiveButton("Apply", localPhotoChatApplyListener);
        // Cancel never calls savePhotoChat, so FFMApp keeps its old setting even if an option was
        // tapped.
        localBuilder.setNegativeButton("Cancel", new CancelClickListener());
        localBuilder.create().show();
      }
    }
    catch (Exception localException)
    {
      String str1 = "Exception";
      String str2 = localException.toString();
      AppLog.verbose(str1, str2);
    }
  }

  public static void showReminderDialog(Context paramContext)
  {
    try
    {
      if (FFMApp.hasUserSettings())
      {
        UserSession localUserSession = FFMApp.getUserSettings();
        // Sound and vibrate use the same session fields and FFMApp setters as the notification
        // dialog, so changing them here also changes them there.
        CharSequence[] arrayOfCharSequence1 = { "Like and Comment Notification?", "Friend Request Notification?",
            "Visitor Notification?", "Sound for Notification?", "Vibrate for Notification?" };
        boolean[] arrayOfBoolean1 = new boolean[arrayOfCharSequence1.length];
        arrayOfBoolean1[0] = localUserSession.isUserAllowLikeNotif;
        arrayOfBoolean1[1] = localUserSession.isUserAllowFriendReqNotif;
        arrayOfBoolean1[2] = localUserSession.isUserAllowVisitorNotif;
        arrayOfBoolean1[3] = localUserSession.isUserAllowSoundNotif;
        arrayOfBoolean1[4] = localUserSession.isUserAllowVibrateNotif;
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramContext);
        localBuilder.setTitle("Daily Reminder Setting");
        // The item order must match the index checks in DailyReminderChoiceListener.
        DailyReminderChoiceListener localDailyReminderChoiceListener = new DailyReminderChoiceListener(paramContext, arrayOfCharSequence1);
        localBuilder.setMultiChoiceItems(arrayOfCharSequence1, arrayOfBoolean1, localDailyReminderChoiceListener).setPositiveButton("Close", new DailyCloseListener());
        localBuilder.create().show();
      }
    }
    catch (Exception localException)
    {
      String str1 = "Exception";
      String str2 = localException.toString();
      AppLog.verbose(str1, str2);
    }
  }
}

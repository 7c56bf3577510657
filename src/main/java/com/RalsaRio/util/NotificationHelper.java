/*
 * Turns push-message extras into status-bar notifications. Messages typed "daily" post
 * notification 11, which opens GCMInboxDaily. Other types raise per-type counters kept in static
 * fields across calls and repost one summary, notification 10, which opens SnapMsgList.
 * clearNotification with type 10 zeroes those counters, and any exception in showNotification is
 * swallowed with nothing posted.
 */
package com.RalsaRio.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.GCMInboxDaily;
import com.RalsaRio.main.SnapMsgList;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;

import java.util.Date;

public final class NotificationHelper {

	public static int count = 0;
	static int picChatCount = 0;
	static int talkCount = 0;
	static int pmCount = 0;
	static int pmmCount = 0;
	static int totalCount = 0;
	/**
	 * Epoch milliseconds of the last summary post, used to space out sound and vibration.
	 */
	static long lastNotifyTime = 0L;

	/**
	 * Counters are reset only for id 10; any other id is just cancelled.
	 */
	public static void clearNotification(Context context, int notificationType) {
		if (notificationType == 10) {
			talkCount = 0;
			pmCount = 0;
			pmmCount = 0;
			picChatCount = 0;
			totalCount = 0;
		}

		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationType);		
	}
	
	public static void showNotification(Context context, Bundle extras) {
		if (extras != null) {
			try {
				
				String message = "";
				// A missing msg_type makes equalsIgnoreCase throw, and the catch below ends the
				// call silently.
				String type = extras.getString("msg_type");
				String cnt = extras.getString("text");
				String fromUser = extras.getString("name");
				if(type.equalsIgnoreCase("daily")){
					
					if (extras != null) {
						type = extras.getString("msg_type");
						String title= extras.getString("title");
						String text = extras.getString("text");
						// A missing or non-numeric cnt_daily throws NumberFormatException, so
						// nothing is posted. The summary path recomputes totalCount from its own
						// counters, so this overwrite does not carry over to it.
						totalCount = Integer.valueOf(extras.getString("cnt_daily"));
						
						NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						Intent intent = new Intent(context, GCMInboxDaily.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						
						UserSession userSettings = FFMApp.getUserSettings();
						intent.putExtras(extras);
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
								intent, PendingIntent.FLAG_UPDATE_CURRENT);

						String tickerText = title + ": " + text;
						long when = System.currentTimeMillis();
						Notification notification = new Notification(R.drawable.icon_gallery, tickerText, when);
						notification.number = totalCount;
						if (userSettings != null && userSettings.isUserAllowSoundNotif) 	notification.sound = Uri.parse("android.resource://com.RalsaRio.photos/2131099649");
						if (userSettings != null && userSettings.isUserAllowVibrateNotif)		notification.defaults = Notification.DEFAULT_VIBRATE;
						notification.setLatestEventInfo(context, title, text, contentIntent);
						nm.notify(11, notification);
							
					}
				}else{
					// An unrecognised type changes no counter but still reposts the summary from
					// the earlier counts, with an empty ticker.
					String title = "";
					if(type.equalsIgnoreCase("picChat")){
						title = "New Photo Chat from " + fromUser;
						picChatCount++;
					}else if (type.equalsIgnoreCase("Talk")){
						title = "New Talk from " + fromUser;
						talkCount++;
					}else if (type.equalsIgnoreCase("PM")){
						title = "New PM from " + fromUser;
						pmCount++;
					}else if (type.equalsIgnoreCase("PMM")){
						title = "New PMM from " + fromUser;
						pmmCount++;
					}
					
					AppLog.debug(FFMApp.logTag,"FFMNotification, onMessage, type=" + type + ", message=" + cnt);
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(10);
	
	
					// Parts are joined in the order talks, PMs, PMMs, photo chats; each is
					// pluralised above one and skipped at zero, so 2 talks and 1 PM give "2 talks,
					// 1 PM".
					if (talkCount == 1) {
						message = message + talkCount + " talk";
					} else if (talkCount > 1) {
						message = message + talkCount + " talks";
					}
	
					if (pmCount > 0) {
						if (!TextUtils.isEmpty(message)) message = message + ", ";
						if (pmCount == 1) {
							message = message + pmCount + " PM";
						} else if (pmCount > 1) {
							message = message + pmCount + " PMs";
						}
					}
	
					if (pmmCount > 0) {
						if (!TextUtils.isEmpty(message)) message = message + ", ";
						if (pmmCount == 1) {
							message = message + pmmCount + " PMM";
						} else if (pmmCount > 1) {
							message = message + pmmCount + " PMMs";
						}
					}
	
					if (picChatCount > 0) {
						if (!TextUtils.isEmpty(message)) message = message + ", ";
						if (picChatCount == 1) {
							message = message + picChatCount + " Photo Chat";
						} else if (picChatCount > 1) {
							message = message + picChatCount + " Photo Chats";
						}
					}
					if (!TextUtils.isEmpty(message)) {
						if (!TextUtils.isEmpty(fromUser)) {
							// A single photo chat selects the short ending even when other
							// messages are counted, so 1 talk and 1 photo chat read "1 talk, 1
							// Photo Chat from" followed by the sender.
							if (picChatCount == 1) {
								message = message + " from " + fromUser + ".";
							} else {
								message = message + ", most recent from " + fromUser + ".";
							}					
						} else {
							message = message + ".";
						}
					}
	
					totalCount = talkCount + pmCount + pmmCount + picChatCount;
	
					if (totalCount > 0) {
						Intent intent = new Intent(context, SnapMsgList.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						extras.putInt("cnt_talk", talkCount);
						extras.putInt("cnt_pm", pmCount);
						extras.putInt("cnt_pmm", pmmCount);
						extras.putInt("cnt_picChat", picChatCount);
						
						intent.putExtras(extras);
						PendingIntent contentIntent = null;
						
						contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						// setLatestEventInfo shows this as the expanded title, while the per-type
						// title becomes the ticker; a total of 3 reads "3 New Messages".
						String tickerText = totalCount > 1 ? totalCount + " New Messages" : totalCount + " New Message";
						
						long when = System.currentTimeMillis();
						// True when sound and vibration may play: first message or more than 5 minutes since the last one.
						boolean isSilent = false;
						long currentTime = new Date().getTime();
						// The gap limit is 300000 ms. lastNotifyTime updates on every post, so
						// posts at 0, 2 and 4 minutes play sound only at 0, and a post at 10
						// minutes plays it again.
						if (currentTime - lastNotifyTime > 5 * 60 * 1000 || totalCount == 1) {
							isSilent = true;
						}
						lastNotifyTime = currentTime;
						
						UserSession userSettings = FFMApp.getUserSettings();
						Notification notification = new Notification(R.drawable.icon_gallery, title, when);
						notification.number = totalCount;
						// Unlike the daily path, a null from getUserSettings() throws here, and
						// the outer catch drops the notification.
						if (userSettings.isUserAllowSoundNotif && isSilent) notification.sound = Uri.parse("android.resource://com.RalsaRio.photos/2131099649");
						if (userSettings.isUserAllowVibrateNotif && isSilent) notification.defaults = Notification.DEFAULT_VIBRATE;
						notification.setLatestEventInfo(context, tickerText, message, contentIntent);
						
						notificationManager.notify(10, notification);
					} else {
						// Reached when all counters are zero, for example with an unrecognised
						// type right after clearNotification.
						notificationManager.cancel(10);
					}
				}
			} catch (Exception e) {
			}
		}		
	}
	
}

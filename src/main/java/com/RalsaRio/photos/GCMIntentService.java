package com.RalsaRio.photos;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.SnapMsgList;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.NotificationHelper;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public static String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("Test");
	}

	public GCMIntentService(String sendId) {
		super(sendId);

		AppLog.debug(FFMApp.logTag, TAG + ", GCMIntentService, senderId=" + sendId);
	}

	// error callback
	@Override
	protected final void a(String errorId) {
		AppLog.debug(FFMApp.logTag, TAG + ", onError, arg1=" + errorId);
	}

	// message callback
	@Override
	protected final void a(Context context, Intent intent) {
		AppLog.debug(FFMApp.logTag, TAG + ", onMessage, arg1=" + String.valueOf(intent));
		
		final Bundle bundle = intent.getExtras();
		if(bundle != null){
			
			// get the message type
			final String messageType = bundle.getString("msg_type");
			final String photoId = bundle.getString("id");
			final String senderId = bundle.getString("pid");
			final String receiverId = bundle.getString("uid");
			
			// User has logged in.
			if(FFMApp.hasUserSettings() == true && messageType != null){
				// get the logged in user information
				UserSession session = FFMApp.getUserSettings();				
				String loginUserId = FFMApp.getUserSettings().sdir;
				
				// check if it is bring to the foreground
				ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
				ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(Integer.MAX_VALUE).get(0);
				String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName().toString();
				// true, the application is being forward
				final boolean isForeground = foregroundTaskPackageName.equalsIgnoreCase(context.getPackageName().toString());

				// the message type is picChat
				if(messageType.equalsIgnoreCase("picChat")){

					// the photo is meant for the logged in user
					if(TextUtils.isEmpty(receiverId) == false && receiverId.equals(loginUserId) == true){

						// get the calling activity
						ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
						ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(1).get(0);
						final String clsName = taskInfo.topActivity.getClassName();

						String snapListClassName = "com.RalsaRio.main.SnapMsgList";
						// true if the snap list is in the front
						final boolean isSnapMsgList = clsName.equalsIgnoreCase(snapListClassName);
						
						// the call is not from the activity - SnapMsgList
						if(isForeground == false || isSnapMsgList == false){
							// show notification
							NotificationHelper.showNotification(this, intent.getExtras());
						}else{
							// bring the message list up when it is already in front
							Intent i = new Intent(this, SnapMsgList.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							// add message id to the intent
							i.putExtras(bundle);
							startActivity(i);
						}
						
					}else{
						// log for the error:
						// received a photo - that current user is not supposed to receive it
						AppLog.verbose(FFMApp.logTag, "GCMIntentService, onMessage, receiver_id != loginUserID " + receiverId + "!=" + loginUserId);
					}

				}else if(messageType.equalsIgnoreCase("daily")){
					
					// daily messages are only shown to their receiver
					if(TextUtils.isEmpty(receiverId) == false && receiverId.equals(loginUserId) == true){
						NotificationHelper.showNotification(this, intent.getExtras());
					}
				}else{

					// if the receiver is not provided
					// or that the message is supposed to send to the device
					if(TextUtils.isEmpty(receiverId) == true || receiverId.equals(loginUserId) == true){
						// show only the message types the user has enabled
						boolean showNotification = false;

						// pm type
						if(messageType.equalsIgnoreCase("pm") == true && session.isUserAllowPMNotif == true){
							showNotification = true;
						}else if(messageType.equalsIgnoreCase("pmm") == true && session.isUserAllowPMMNotif == true){
							showNotification = true;
						}else if(messageType.equalsIgnoreCase("talk") == true && session.isUserAllowTalkNotif == true){
							showNotification = true;
						}

						if(showNotification == true){
							// show notification
							NotificationHelper.showNotification(this, intent.getExtras());
						}
					}
				}
			}
			
			if(TextUtils.isEmpty(messageType) == false && TextUtils.isEmpty(receiverId) == false){
				// execute the http post request
				GcmReceivedTask receivedTask = new GcmReceivedTask(this);
				receivedTask.execute(new String[]{messageType, photoId, senderId, receiverId});
			}
		}
	}

	// recoverable error callback
	@Override
	protected final boolean b(String errorId) {
		AppLog.debug(FFMApp.logTag, TAG + ", onRecoverableError, errorId=" + errorId);

		return false;
	}

	// registration callback
	@Override
	protected final void c(String registrationId) {
		try{
			if(!TextUtils.isEmpty(registrationId)){
				GcmRegisterTask registerTask = new GcmRegisterTask(this);
				registerTask.execute(new String[]{"register", registrationId});
				
				AppLog.debug(FFMApp.logTag, TAG + ", onRegistered, arg1=" + registrationId);
			}
		}catch(Exception e){
			AppLog.verbose("FFM", e.toString());
		}
	}

	// unregistration callback
	@Override
	protected final void d(String registrationId) {
		GcmRegisterTask registerTask = new GcmRegisterTask(this);
		registerTask.execute(new String[]{"unregister", registrationId});

		AppLog.debug(FFMApp.logTag, TAG + ", onUnregistered, arg1=" + registrationId);

		
		registrationId = com.google.android.gcm.a.b(this);
		if(registrationId == null){
			AppLog.debug(FFMApp.logTag, TAG + ", onUnregistered, regId=null");
		}else{
			AppLog.debug(FFMApp.logTag, TAG + ", onUnregistered, should be null regId=" + registrationId);
		}
	}
}
